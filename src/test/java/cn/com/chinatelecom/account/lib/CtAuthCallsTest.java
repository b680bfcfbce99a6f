/*
 * Covers the login SDK's CtAuth calls other than page login: pre-code, the QR-login and my-number
 * pages, the device list, the login switch, the WeChat, QQ and Weibo checks, the less-login check
 * and debug mode. Each test starts from launch()'s LoginActivity, calls CtAuth, and checks what
 * CtAuth returns or reports to a Recorder. It also checks the state that signIn() keeps on the
 * test server, so that each call is seen to have changed the server side as well.
 */
package cn.com.chinatelecom.account.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.model.QQVerifyResult;
import cn.com.chinatelecom.account.lib.model.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.model.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.model.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.ui.QrCodeWebViewActivity;
import cn.com.chinatelecom.account.lib.ui.WebViewActivity;
import cn.com.chinatelecom.account.lib.utils.RsaKeys;

import com.zalnonia.mobileplatform.business.activity.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Issue 14: the login SDK's other public calls, against the sign-in stand-in. */
public class CtAuthCallsTest extends CtTest {

    private final CtAuth ct = CtAuth.getInstance();

    @Test
    public void preCode() {
        LoginActivity login = launch();
        // The SIM is ready, with data on and the cellular network active rather than Wi-Fi.
        sim(true, false);
        Recorder rec = new Recorder();
        ct.getPreCode(login, "jy", rec);
        // The recorder logs "precode <result> <operatorType>", so the first entry must be result 0
        // with operator CT. The access code handed over must be one the server issued.
        assertEquals("precode 0 CT", rec.calls.get(0));
        assertTrue(signIn().accessCodes.containsKey(rec.accessCode));
        // With no gateway number on the server side, the same call is expected to fail with -8102;
        // code holds the result of the latest callback.
        signIn().gatewayNumber = null;
        ct.getPreCode(login, "jy", rec);
        assertEquals(-8102, rec.code);
    }

    @Test
    public void qrCodeLogin() throws Exception {
        LoginActivity login = launch();
        Recorder rec = new Recorder();
        // An empty token is answered through the page listener with a null result, which is logged
        // as "page null".
        ct.openQrCodeLoginActivity(login, "", "uuid-1", rec);
        assertEquals("page null", rec.calls.get(0));
        // A null activity together with a null listener must return without throwing.
        ct.openQrCodeLoginActivity(null, "token", "uuid-1", null);
        ct.openQrCodeLoginActivity(login, accessToken(), "uuid-1", rec);
        QrCodeWebViewActivity qr = started(QrCodeWebViewActivity.class);
        String url = qr.getIntent().getStringExtra("requestUrl");
        // The page loads exactly the requestUrl it was given. Fetching that URL shows the masked
        // number and records the scan on the server under the uuid.
        assertEquals(url, lastUrl(qr));
        assertTrue(get(url).contains("扫码登录已确认：138****0000"));
        assertEquals("13800000000", signIn().qrLogins.get("uuid-1"));
        // The page's JS call passes its JSON to the listener and closes the page.
        js(qr, "methodWithJsonPara", "{\"result\":0,\"msg\":\"扫码登录已确认\"}");
        assertEquals(0, rec.page.getInt("result"));
        assertTrue(qr.isFinishing());
    }

    @Test
    public void myPageOpensAndCloses() throws Exception {
        LoginActivity login = launch();
        Recorder rec = new Recorder();
        ct.openMyPageActivity(null, "token", null);
        ct.openMyPageActivity(login, accessToken(), rec);
        WebViewActivity page = started(WebViewActivity.class);
        assertTrue(get(lastUrl(page)).contains("我的号码：138****0000"));
        // Closing from the SDK side finishes the page, reports -5001 to its listener and clears
        // WebViewActivity's current page.
        ct.closeWebViewActivity();
        assertTrue(page.isFinishing());
        assertEquals(-5001, rec.page.getInt("result"));
        assertNull(WebViewActivity.getCurrentActivity());
    }

    @Test
    public void devicesAndSwitch() {
        LoginActivity login = launch();
        String token = accessToken();
        // The account starts with two devices. Deleting one leaves the other with its user id, and
        // deleting the same id again gives -7998.
        assertEquals(2, ct.getAllUserDeviceInfo(login, token).detail.size());
        UserDeviceInfoResModel left = ct.deleteUserDeviceInfo(login, token, "pad-0001");
        assertEquals(0, left.result);
        assertEquals("pc-0002", left.detail.get(0).deviceId);
        assertEquals(1000001L, left.detail.get(0).userId);
        assertEquals(-7998, ct.deleteUserDeviceInfo(login, token, "pad-0001").result);
        // Deleting all devices empties the list both in the answer and on the server.
        assertEquals(0, ct.deleteAllUserDeviceInfo(login, token).detail.size());
        assertTrue(signIn().devicesOf("13800000000").isEmpty());

        // The switch starts at "1". Setting "0" is echoed with the masked number and read back,
        // while "on" gives -8000 and an expired token gives -7004.
        assertEquals("1", ct.querySwitchStatus(login, token).status);
        SwitchStatusResModel off = ct.setUserSwitchStatus(login, token, "0");
        assertEquals("0", off.status);
        assertEquals("138****0000", off.mobile);
        assertEquals("0", ct.querySwitchStatus(login, token).status);
        assertEquals(-8000, ct.setUserSwitchStatus(login, token, "on").result);
        assertEquals(-7004, ct.querySwitchStatus(login, "expired-token").result);
    }

    @Test
    public void socialAccountChecks() {
        LoginActivity login = launch();
        // A WeChat code works once. The first check returns the masked number, the user id and a
        // session token known to the server, and the second check gives -7005; an empty code gives
        // -7998.
        WeChatVerifyResult wx = ct.weChatCodeVerify(login, "wxcode-zs-001", "wx5f1c0ffee0001");
        assertEquals(0, wx.result);
        assertEquals("138****0000", wx.mobile);
        assertEquals("1000001", wx.userId);
        assertTrue(signIn().sessions.containsKey(wx.accessToken));
        assertEquals(-7005, ct.weChatCodeVerify(login, "wxcode-zs-001", "wx5f1c0ffee0001").result);
        assertEquals(-7998, ct.weChatCodeVerify(login, "", "wx5f1c0ffee0001").result);
        // The token check returns the open id it was given.
        WeChatVerifyResult byToken = ct.weChatTokenVerify(login, "wxtoken-zs", "wx5f1c0ffee0001", "o-wx-zhangsan");
        assertEquals(0, byToken.result);
        assertEquals("o-wx-zhangsan", byToken.weChatOpenId);
        // QQ accepts only the known token and gives -7005 otherwise; Weibo rejects a null token
        // with -7998.
        QQVerifyResult qq = ct.qqTokenVerify(login, "qqtoken-zs");
        assertEquals("138****0000", qq.mobile);
        assertEquals(-7005, ct.qqTokenVerify(login, "someone-else").result);
        assertEquals(-7998, ct.weiboVerify(login, null).result);
        assertEquals(0, ct.weiboVerify(login, "wbtoken-zs").result);
    }

    @Test
    public void lessLoginCheckAndDebugMode() throws Exception {
        LoginActivity login = launch();
        // A valid token gives result 0 with login mode "zm"; an expired one gives -7004.
        JSONObject safe = ct.unifyLessLoginSafe(login, accessToken());
        assertEquals(0, safe.getInt("result"));
        assertEquals("zm", safe.getString("loginMode"));
        assertEquals(-7004, ct.unifyLessLoginSafe(login, "expired-token").getInt("result"));
        // Debug mode shows in the static RsaKeys.enabled flag, so it is switched off again before
        // the test ends.
        ct.setDebugMode(true);
        assertTrue(RsaKeys.enabled);
        ct.setDebugMode(false);
    }
}
