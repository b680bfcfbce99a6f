/*
 * Checks what happens to a logged-in session: the device-state check that runs when the contacts
 * tab opens, the heartbeat interval, and two ways of logging out. Each test logs in through the
 * inherited login() helper and gets the tab host back. It then changes the test server's state or
 * drives the screens. Finally it checks the server's records (request log, heartbeats, offline and
 * cleaned sets) and the user fields stored through UserInfoDao. The main looper's clock is moved
 * with idleFor to bring timed work forward.
 */
package com.zalnonia.mobileplatform.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.zalnonia.mobileplatform.AppTest;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.mine.MineActivity;
import com.zalnonia.mobileplatform.business.activity.login.LoginActivity;
import com.zalnonia.mobileplatform.business.activity.newContacts.NewContactsActivity;
import com.zalnonia.mobileplatform.common.utils.PhoneInfoUtil;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class SessionTest extends AppTest {

    /**
     * The server records wipes and offline reports under the key "account/deviceId", so the tests
     * build that key from this id.
     */
    private String deviceId() {
        return PhoneInfoUtil.INSTANCE.getDeviceId(context());
    }

    @Test
    public void anEnabledDeviceStaysIn() {
        ClientTabActivity tabs = login();
        NewContactsActivity screen = tab(tabs, "contacts", NewContactsActivity.class);
        settle();
        // The log proves the device-state query was sent; with the device still enabled, neither
        // screen starts finishing.
        assertTrue(server.log.contains("POST /moaPlatformServer/deviceManage/native/getDeviceStates"));
        assertEquals(false, screen.isFinishing());
        assertEquals(false, tabs.isFinishing());
    }

    @Test
    public void aDisabledDeviceClosesEveryScreenAndReturnsToLogin() {
        ClientTabActivity tabs = login();
        // The status changes only after login() has returned, so it is the check that follows
        // opening the contacts tab that meets the disabled device.
        server.core.setDeviceStatus("zhangsan", deviceId(), "disabled");
        NewContactsActivity screen = tab(tabs, "contacts", NewContactsActivity.class);
        waitFor("the screens to close", () -> screen.isFinishing() && tabs.isFinishing());
        assertEquals("该设备已被禁用,请联系管理员!", lastToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A disabled device keeps the stored account, unlike the cleared case below, where account
        // and password both read back empty.
        assertEquals("zhangsan", new UserInfoDao(context()).get("accounts", "", true));
    }

    @Test
    public void aClearedDeviceIsWipedReportedAndReturnsToLogin() {
        ClientTabActivity tabs = login();
        server.core.setDeviceStatus("zhangsan", deviceId(), "clear");
        NewContactsActivity screen = tab(tabs, "contacts", NewContactsActivity.class);
        // The clear status must be reported to the server as wiped, under the account/device key.
        waitFor("the wipe to be reported", () -> server.core.cleaned.contains("zhangsan/" + deviceId()));
        waitFor("the screens to close", () -> screen.isFinishing() && tabs.isFinishing());
        assertEquals("", new UserInfoDao(context()).get("accounts", "", true));
        assertEquals("", new UserInfoDao(context()).get("pwd", "", true));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHeartbeatBeatsEveryMinuteWhileLoggedIn() {
        login();
        // One beat is counted after login; moving the looper clock one minute on must give exactly
        // the second beat, which shows the one-minute interval.
        waitFor("the first heartbeat", () -> server.core.heartbeats.getOrDefault("zhangsan", 0) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor("the next heartbeat", () -> server.core.heartbeats.getOrDefault("zhangsan", 0) == 2);
    }

    @Test
    public void logoutFromTheMineTabEndsTheSessionAndKeepsTheAccount() {
        ClientTabActivity tabs = login();
        MineActivity mine = tab(tabs, "mine", MineActivity.class);
        waitFor("the first heartbeat", () -> server.core.heartbeats.getOrDefault("zhangsan", 0) == 1);
        click(mine.findViewById(R.id.mine_login_out));
        // Tapping logout only opens a confirmation dialog, and its positive button confirms the
        // logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the offline report", () -> server.core.offline.contains("zhangsan/" + deviceId()));
        // An empty cookie store in the application's cookie jar is taken as the sign that the
        // login centre's logout ran.
        waitFor("the login centre's logout", () -> MyApplication.getCookieJar().getCookieStore().getCookies().isEmpty());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        assertEquals("zhangsan", new UserInfoDao(context()).get("accounts", "", true));
        // The account stays stored while the value under key u2xg25xxg312 is emptied.
        assertEquals("", new UserInfoDao(context()).get("u2xg25xxg312", "", true));
        // Three more minutes of looper time after logout must leave the count at one, proving the
        // heartbeat stopped with the session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        settle();
        assertEquals(1, (int) server.core.heartbeats.get("zhangsan"));
    }

    @Test
    public void theAdminAppsLogoutBroadcastEndsTheSession() {
        ClientTabActivity tabs = login();
        MineActivity mine = tab(tabs, "mine", MineActivity.class);
        // The broadcast goes out on the application context, so the login screen is looked for
        // among activities the application started, not a screen.
        context().sendBroadcast(new Intent("com.zalnonia.lcdc.admin.loginout"));
        waitFor("the offline report", () -> server.core.offline.contains("zhangsan/" + deviceId()));
        waitFor("the screens to close", () -> mine.isFinishing() && tabs.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
