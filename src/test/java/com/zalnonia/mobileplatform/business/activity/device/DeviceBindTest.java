/*
 * Tests the two device-bind screens, the one in this package and the older one in the devicebind
 * package. Both are opened with account, password, an error code and a message as intent extras.
 * With err_209 the phone field is shown and the code goes to a phone number. With err_210 the
 * field is hidden and the code goes to the account's bound devices. Each test reads the six-digit
 * code back from the server's sms endpoint and types it in. It then checks toasts, the get-code
 * button's countdown, the stored user fields and the server's device list.
 */
package com.zalnonia.mobileplatform.business.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalnonia.mobileplatform.AppTest;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.ClientTabActivity;
import com.zalnonia.mobileplatform.common.utils.PhoneInfoUtil;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Device binding with a verification code, on both bind screens (issue 15). */
public class DeviceBindTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume, so its views can be read and
     * clicked at once.
     */
    static <T extends Activity> T open(Class<T> screen, String code) {
        Intent intent = new Intent(context(), screen)
                .putExtra("uName", "zhangsan").putExtra("uPwd", "Zs@2026")
                .putExtra("code", code).putExtra("message", "该设备尚未绑定，请验证后绑定");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity a, int id) {
        // The cast also serves the bind buttons, whose label is read the same way to follow the
        // countdown.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the newest toast, also of the centred toasts with their own view. */
    static String toast() {
        // Before any toast, v is null and the plain-text lookup is used.
        View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v.findViewById(R.id.toast_message)).getText().toString();
    }

    /** The code in the last message the stand-in "sent" to a phone or an account, as the user reads the SMS. */
    static String sms(String to) throws Exception {
        // The recipient is a phone number for phone binding, or the account name when the code
        // went to bound devices.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/stub/sms?to=" + to).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Copies the body in 1024-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            // The first run of six digits is taken as the code; for a body such as "code 123456
            // sent" this yields "123456", and with no such run the assertion fails the test.
            Matcher m = Pattern.compile("\\d{6}").matcher(out.toString("UTF-8"));
            assertTrue(m.find());
            return m.group();
        }
    }

    @Test
    public void theScreenShowsTheMessageAndErr210HidesThePhoneField() {
        DeviceBindActivity bind = open(DeviceBindActivity.class, "err_209");
        assertEquals("该设备尚未绑定，请验证后绑定", text(bind, R.id.device_bind_msg));
        assertEquals(View.VISIBLE, bind.findViewById(R.id.device_bind_phoneNum).getVisibility());
        DeviceBindActivity byDevice = open(DeviceBindActivity.class, "err_210");
        // The same screen class hides the phone field for err_210.
        assertEquals(View.GONE, byDevice.findViewById(R.id.device_bind_phoneNum).getVisibility());
    }

    @Test
    public void getCodeNeedsThePhoneCountsDownAndShowsTheServersMessage() throws Exception {
        DeviceBindActivity bind = open(DeviceBindActivity.class, "err_209");
        click(bind.findViewById(R.id.device_bind_bt1));
        assertEquals("请填写手机号码", toast());
        // With an empty phone field the screen only toasts and never sends the request.
        assertFalse(server.log.contains("POST /moaPlatformServer/deviceManage/native/sendVerCodeByPhone"));

        type(bind, R.id.device_bind_phoneNum, "13900000000");
        click(bind.findViewById(R.id.device_bind_bt1));
        waitFor("the refusal", () -> "获取验证码失败：手机号码与账号登记的号码不一致".equals(toast()));
        // Advances the main looper 61 seconds, past the 60-second countdown, before the next
        // request is tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        type(bind, R.id.device_bind_phoneNum, "13800000001");
        click(bind.findViewById(R.id.device_bind_bt1));
        // Either 60 or 59 is accepted, as one tick may already have run by the time the label is
        // read.
        assertTrue(text(bind, R.id.device_bind_bt1).matches("(60|59) 秒后重新发送"));
        assertFalse(bind.findViewById(R.id.device_bind_bt1).isClickable());
        waitFor("the server's message", () -> text(bind, R.id.device_bind_msg).equals("验证码已发送至手机 138****0001，请查收"));
        assertEquals(6, sms("13800000001").length());
        // Once 61 seconds have passed, the countdown has ended and the button is back to its label
        // and clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(bind, R.id.device_bind_bt1));
        assertTrue(bind.findViewById(R.id.device_bind_bt1).isClickable());
    }

    @Test
    public void bindRefusesEmptyAndWrongCodesAndARightOneOpensTheTabs() throws Exception {
        DeviceBindActivity bind = open(DeviceBindActivity.class, "err_209");
        type(bind, R.id.device_bind_phoneNum, "13800000001");
        click(bind.findViewById(R.id.device_bind_bt2));
        assertEquals("请填写验证码", toast());
        click(bind.findViewById(R.id.device_bind_bt1));
        waitFor("the code", () -> text(bind, R.id.device_bind_msg).startsWith("验证码已发送"));
        String code = sms("13800000001");

        // Picks a code that cannot equal the real one: 000000, unless the real code is 000000,
        // then 111111.
        type(bind, R.id.device_bind_verCode, code.equals("000000") ? "111111" : "000000");
        click(bind.findViewById(R.id.device_bind_bt2));
        waitFor("the refusal", () -> "设备绑定失败：验证码错误".equals(toast()));
        assertFalse(bind.isFinishing());

        type(bind, R.id.device_bind_verCode, code);
        click(bind.findViewById(R.id.device_bind_bt2));
        waitFor("the tab host", bind::isFinishing);
        // A right code finishes the bind screen, starts the tab host and stores the account,
        // password and a non-empty ticket.
        assertNotNull(next(bind, ClientTabActivity.class));
        UserInfoDao user = new UserInfoDao(context());
        assertEquals("zhangsan", user.get("accounts", "", true));
        assertEquals("Zs@2026", user.get("pwd", "", true));
        assertFalse(((String) user.get("ticket", "", false)).isEmpty());
        // The server now lists this device for the account.
        assertTrue(server.core.devicesOf("zhangsan").containsKey(PhoneInfoUtil.INSTANCE.getDeviceId(context())));
    }

    @Test
    public void theOlderScreenOpensBindsByDeviceAndLoadsTheAppSettingAndList() throws Exception {
        // The fully qualified name selects the older screen, which shares its simple name with the
        // class in this package.
        com.zalnonia.mobileplatform.business.activity.devicebind.DeviceBindActivity bind =
                open(com.zalnonia.mobileplatform.business.activity.devicebind.DeviceBindActivity.class, "err_210");
        assertEquals("该设备尚未绑定，请验证后绑定", text(bind, R.id.device_bind_msg));
        click(bind.findViewById(R.id.device_bind_bt1));
        waitFor("the server's message", () -> text(bind, R.id.device_bind_msg).equals("验证码已发送至您已绑定的设备，请查收"));
        // Under err_210 the code went to the bound devices, so it is read back with the account
        // name as recipient.
        type(bind, R.id.device_bind_verCode, sms("zhangsan"));
        click(bind.findViewById(R.id.device_bind_bt2));
        waitFor("the app list", () -> server.log.contains("POST /moaPlatformServer/appCenter/native/getAppList"));
        waitFor("the tab host", () -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent tabs = shadowOf(bind).getNextStartedActivity();
        assertEquals(ClientTabActivity.class.getName(), tabs.getComponent().getClassName());
        // The older screen starts the tab host with customizable false.
        assertFalse(tabs.getBooleanExtra("customizable", true));
        // The first getAppSetting request must come before the first getAppList request in the
        // server log.
        assertTrue(server.log.indexOf("POST /moaPlatformServer/native/getAppSetting")
                < server.log.indexOf("POST /moaPlatformServer/appCenter/native/getAppList"));
        assertTrue(server.core.devicesOf("zhangsan").containsKey(PhoneInfoUtil.INSTANCE.getDeviceId(context())));

        click(bind.findViewById(R.id.device_bind_back));
        // The back button finishes the screen directly.
        assertTrue(bind.isFinishing());
    }

    /** The server's message and the bind's answer both queued before the screen runs either: each runs its own step. */
    @Test
    public void aBindTappedBeforeTheCodesMessageShowsStillShowsIt() throws Exception {
        com.zalnonia.mobileplatform.business.activity.devicebind.DeviceBindActivity bind =
                open(com.zalnonia.mobileplatform.business.activity.devicebind.DeviceBindActivity.class, "err_210");
        synchronized (server.log) { // the server answers once the tap's own work has run
            click(bind.findViewById(R.id.device_bind_bt1));
        }
        // Waits, without running the queue, until the main looper has pending work, that is, until
        // the server's message is queued but not yet shown.
        queued("the server's message", () -> !shadowOf(Looper.getMainLooper()).isIdle());
        ((TextView) bind.findViewById(R.id.device_bind_verCode)).setText(sms("zhangsan"));
        bind.findViewById(R.id.device_bind_bt2).performClick();
        queued("the tab host", () -> shadowOf(bind).peekNextStartedActivity() != null);
        // Running the queue now must still put the server's message in place, even though the
        // bind's answer was queued too.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("验证码已发送至您已绑定的设备，请查收", text(bind, R.id.device_bind_msg));
    }

    /** Waits for work on other threads without running the screen's queue. */
    private static void queued(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s; Thread.sleep leaves the main looper untouched, unlike
        // the idling helpers.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        }
    }
}
