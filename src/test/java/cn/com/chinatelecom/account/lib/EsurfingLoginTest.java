/*
 * Drives one-tap and page login from the login screen's esurfing button, end to end. A click opens
 * the SDK's AuthActivity, and the H5 page's part is played through js() on the JSKitOnClient
 * bridge and through pagePost() to the test server. After the page reports success, the app must
 * pass the login centre, store an LtpaToken cookie, open ClientTabActivity and start heartbeats.
 * Other tests cover failure paths: an unbound SMS account, an unreachable, refusing or failing
 * login centre, unreadable or closed pages, no network, a lost cellular link, untrusted hosts and
 * another account's one-tap.
 */
package cn.com.chinatelecom.account.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Network;
import android.webkit.WebSettings;

import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.manage.CellularNetworkManager;
import cn.com.chinatelecom.account.lib.manage.DomainListManager;
import cn.com.chinatelecom.account.lib.ui.AuthActivity;

import com.google.gson.JsonArray;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.ClientTabActivity;
import com.zalnonia.mobileplatform.business.activity.login.LoginActivity;
import com.zalnonia.mobileplatform.config.URLConfig;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Scanner;

import server.StubServer;

/** Issue 13: one-tap (eSurfing) login from the login screen, through the login SDK and the login centre. */
public class EsurfingLoginTest extends CtTest {

    private static boolean domainListCached() {
        // The SDK caches the domain list it fetched, and result 0 from the cache means the fetch
        // has finished.
        return DomainListManager.loadDomainModel(context()).result == 0;
    }

    private static AuthActivity openLoginPage(LoginActivity login) {
        // Clicking the button must start AuthActivity; started consumes that intent and builds the
        // page.
        click(login.findViewById(R.id.esurfing_login));
        return started(AuthActivity.class);
    }

    private static void assertTabHostOpened(LoginActivity login) {
        // The login screen finishing shows that login went through, and the next intent it started
        // must be the tab host.
        waitFor("the tab host", login::isFinishing);
        Intent tabs = shadowOf(login).getNextStartedActivity();
        assertEquals(ClientTabActivity.class.getName(), tabs.getComponent().getClassName());
        // The cookie jar must hold an LtpaToken whose value the server maps to the logged-in user,
        // and a heartbeat must reach the server afterwards.
        assertTrue(MyApplication.getCookieJar().getCookieStore().getCookies().stream().anyMatch(
                c -> c.name().equals("LtpaToken") && "zhangsan".equals(signIn().ltpaTokens.get(c.value()))));
        waitFor("a heartbeat", () -> server.log.contains("POST /moaHeartbeatServer/native/heartbeat"));
    }

    @Test
    public void appStartInitialisesTheSdk() throws Exception {
        LoginActivity login = launch();
        // App start alone fetches the domain list, and its pre-fetch URL points at the test
        // server.
        waitFor("the domain list", EsurfingLoginTest::domainListCached);
        JSONObject config = new JSONObject(DomainListManager.loadDomainModel(context()).params);
        assertEquals(server.url() + "/openapi/networkauth/preGetMobile.do", config.getString("requestUrl"));
        AuthActivity auth = openLoginPage(login);
        assertEquals(APP_ID, auth.getIntent().getStringExtra("appId"));
    }

    @Test
    public void esurfingButtonOpensTheLoginPage() throws Exception {
        sim(true, true);
        AuthActivity auth = openLoginPage(launch());
        // The page is the bundled auto_login asset with a query string appended.
        assertTrue(lastUrl(auth).startsWith("file:///android_asset/ctares/auto_login.html?"));
        JSONObject init = new JSONObject(js(auth, "getClientInitData"));
        assertEquals(APP_ID, init.getString("appkey"));
        // The init data carries APP_ID as appkey and the operator list "ct,".
        assertEquals("ct,", init.getString("operator"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(auth).getSettings().getMixedContentMode());
        for (String page : new String[]{"auto_login", "login", "sms_login", "error"}) {
            try (InputStream in = context().getAssets().open("ctares/" + page + ".html")) {
                // The "\\A" delimiter makes next() return the whole file, so each of the four
                // bundled pages must reference the bridge.
                assertTrue(page, new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("JSKitOnClient"));
            }
        }
    }

    @Test
    public void oneTapLoginOpensTheTabHost() throws Exception {
        sim(true, true);
        LoginActivity login = launch();
        // The domain list is awaited before the page opens; giveCellular then answers the SDK's
        // request for the cellular network.
        waitFor("the domain list", EsurfingLoginTest::domainListCached);
        AuthActivity auth = openLoginPage(login);
        Network cellular = giveCellular();
        waitFor("the number told to the page", () -> lastUrl(auth).contains("callBackGetMobileNum"));
        // A bound socket shows that the number fetch went over the cellular network rather than
        // Wi-Fi.
        assertTrue(shadowOf(cellular).boundSocketCount() > 0);
        // These are the page's steps in order: read the access code, have the client encrypt the
        // auth request, post it, and have the client decrypt the answer.
        JSONObject code = new JSONObject(js(auth, "getAccessCodeData"));
        assertEquals("138****0000", code.getString("encryptMobile"));
        String request = js(auth, "encryptParams",
                new JSONObject().put("accessCode", code.getString("accessCode")).put("networkAuthParams", "{}").toString());
        JSONObject result = new JSONObject(js(auth, "decryptResult", pagePost("/openapi/networkauth/networkAuth.do", request)));
        assertEquals(0, result.getInt("result"));
        assertEquals("138****0000", result.getString("mobile"));
        // Reporting success closes the page and hands over to the login centre. The server session
        // must then become confirmed; it is read while holding the SignInRoutes object's monitor.
        js(auth, "autoLoginSuccess");
        assertTrue(auth.isFinishing());
        assertTabHostOpened(login);
        waitFor("the confirm", () -> {
            synchronized (signIn()) {
                return signIn().sessions.values().stream().anyMatch(s -> s.confirmed);
            }
        });
    }

    @Test
    public void smsAndAccountLoginOnThePage() throws Exception {
        LoginActivity login = launch();
        AuthActivity auth = openLoginPage(login);
        JSONObject init = new JSONObject(js(auth, "getClientInitData"));
        // For SMS login, the code that was sent is read from the server's inbox and used together
        // with the page's device id.
        js(auth, "loginWay", "{\"loginWay\":\"sms\"}");
        pagePost("/openapi/h5/sendSmsCode.do", form("appId", init.getString("appkey"), "mobile", "13900000001"));
        String sms = signIn().smsInbox.get("13900000001");
        js(auth, "loginSuccess", pagePost("/openapi/h5/smsLogin.do", form("appId", init.getString("appkey"),
                "mobile", "13900000001", "code", sms, "deviceId", init.getString("deviceid"))));
        assertTrue(auth.isFinishing());
        // The page closes, but the login centre refuses this account, so the screen stays open
        // while the server has still recorded a device for the number.
        waitFor("the login centre's refusal", () -> "该天翼账号未绑定移动办公账号".equals(lastToast()));
        assertFalse(login.isFinishing());
        assertFalse(signIn().devicesOf("13900000001").isEmpty());

        // A second page on the same screen, using account login, then succeeds.
        AuthActivity again = openLoginPage(login);
        js(again, "loginWay", "{\"loginWay\":\"account\"}");
        js(again, "loginSuccess", accountLogin("13800000000", "Ct@123456"));
        assertTabHostOpened(login);
    }

    @Test
    public void anUnreachableOrRefusingLoginCentreIsShown() throws Exception {
        LoginActivity login = launch();
        String host = URLConfig.host;
        // The login centre host is swapped for an unreachable one and restored in finally, so the
        // rest of the test runs against the test server.
        URLConfig.host = unreachable();
        try {
            js(openLoginPage(login), "loginSuccess", accountLogin("13800000000", "Ct@123456"));
            waitFor("the network error", () -> "网络错误".equals(lastToast()));
        } finally {
            URLConfig.host = host;
        }
        // The index page is routed to an HTML body with only a failure text, which must appear as
        // the toast; settle() lets the remaining work run before the screen is checked to be still
        // open.
        server.route("/esurfing/loginCenter/index.jsp", req -> StubServer.Reply.text("<html><body>认证失败</body></html>"));
        js(openLoginPage(login), "loginSuccess", accountLogin("13800000000", "Ct@123456"));
        waitFor("the refusal", () -> "认证失败".equals(lastToast()));
        settle();
        assertFalse(login.isFinishing());
    }

    @Test
    public void anErrorPageFromTheLoginCentreIsTold() throws Exception {
        // A 502 with an HTML body from the login check must be reported as a data error and must
        // not complete the login.
        server.route("/esurfing/loginCenter/loginAuth/checkAppLogin.htm",
                req -> StubServer.Reply.status(502, "<html><body>502 Bad Gateway</body></html>"));
        LoginActivity login = launch();
        AuthActivity auth = openLoginPage(login);
        js(auth, "loginWay", "{\"loginWay\":\"account\"}");
        js(auth, "loginSuccess", accountLogin("13800000000", "Ct@123456"));
        waitFor("the error", () -> "服务器返回数据异常".equals(lastToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void closedPageAndUnreadableResult() {
        LoginActivity login = launch();
        Recorder rec = new Recorder();
        // The same Recorder spans three attempts, so comparing the whole list proves that each
        // attempt gave exactly one failure callback.
        CtAuth.getInstance().openAuthActivity(login, rec);
        // Text that is not JSON gives -7005.
        js(started(AuthActivity.class), "loginSuccess", "not json");
        assertEquals(Arrays.asList("fail -7005"), rec.calls);
        CtAuth.getInstance().openAuthActivity(login, rec);
        // A JSON success whose returnParas are plain text is also reported as -7005.
        js(started(AuthActivity.class), "loginSuccess",
                "{\"result\":0,\"msg\":\"success\",\"returnParas\":\"accessToken=at-1&openId=o-1\"}");
        assertEquals(Arrays.asList("fail -7005", "fail -7005"), rec.calls);
        CtAuth.getInstance().openAuthActivity(login, rec);
        // Backing out of the page gives -7002.
        started(AuthActivity.class).onBackPressed();
        assertEquals(Arrays.asList("fail -7005", "fail -7005", "fail -7002"), rec.calls);
    }

    @Test
    public void noNetworkAndFailedRoute() {
        LoginActivity login = launch();
        offline();
        Recorder rec = new Recorder();
        // Offline, the pre-code call reports -8100 before it returns, since code is checked right
        // away.
        CtAuth.getInstance().getPreCode(login, "jy", rec);
        assertEquals(-8100, rec.code);

        sim(true, true);
        // Data is on but the phone is on Wi-Fi and no cellular network is given. Advancing the
        // main looper 2600 ms lets the timers posted by the SDK fire, after which -8101 is
        // expected and a preCodeListener timeout event must reach the server.
        CtAuth.getInstance().getPreCode(login, null, rec);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        waitFor("the route's failure", () -> rec.code == -8101);
        waitFor("the reported timeout", () -> {
            synchronized (signIn()) {
                return signIn().events.stream().anyMatch(
                        e -> e.toString().contains("preCodeListener") && e.toString().contains("切换超时"));
            }
        });
    }

    @Test
    public void cellularLostAfterAFetchIsReported() {
        sim(true, true);
        LoginActivity login = launch();
        waitFor("the domain list", EsurfingLoginTest::domainListCached);
        AuthActivity auth = openLoginPage(login);
        // The first fetch succeeds over the cellular network; its access code is then discarded
        // and the page closed.
        giveCellular();
        waitFor("the number told to the page", () -> lastUrl(auth).contains("callBackGetMobileNum"));
        js(auth, "delAccessCodeData");
        auth.onBackPressed();
        // With the bound network dropped, a new page must ask for the cellular network again,
        // which is never given. The clock is advanced inside the poll so each check moves time on
        // until the codeListener timeout is reported.
        CellularNetworkManager.getInstance().clearBoundNetwork();
        openLoginPage(login);
        waitFor("the reported timeout", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
            synchronized (signIn()) {
                return signIn().events.stream().anyMatch(
                        e -> e.toString().contains("codeListener") && e.toString().contains("切换超时"));
            }
        });
    }

    @Test
    public void untrustedHostsAreRefused() throws Exception {
        LoginActivity login = launch();
        waitFor("the domain list", EsurfingLoginTest::domainListCached);
        JsonArray page = new JsonArray();
        // The server's domain lists now name only auth.example and fetchDomainList reloads them,
        // so the test server's own host is no longer listed.
        page.add("auth.example");
        signIn().domains.add("pageDomainList", page);
        signIn().mobileDomains = Arrays.asList("auth.example");
        DomainListManager.fetchDomainList(context(), APP_ID, APP_SECRET);
        sim(true, false);
        AuthActivity auth = openLoginPage(login);
        String fetch = new JSONObject().put("preGetMobileURL", server.url() + "/openapi/networkauth/preGetMobile.do")
                .put("preGetMobileParams", "").toString();
        // A number fetch to the unlisted host is answered to the page with -7999.
        js(auth, "preGetMobile", fetch);
        waitFor("-7999 on the page", () -> lastUrl(auth).contains("\"result\":-7999"));

        // After a completed page load, a redirect to a server page outside the bundled assets
        // makes the bridge answer init data with "" and a further fetch with -730001.
        shadowOf(webView(auth)).performSuccessfulPageLoadClientCallbacks();
        js(auth, "redirectJs", new JSONObject().put("toUrl", server.url() + "/elsewhere.html").toString());
        assertEquals("", js(auth, "getClientInitData"));
        js(auth, "preGetMobile", fetch);
        waitFor("-730001 on the page", () -> lastUrl(auth).contains("\"result\":-730001"));
    }

    @Test
    public void anotherAccountsOneTapIsRefused() throws Exception {
        sim(true, false);
        LoginActivity login = launch();
        waitFor("the domain list", EsurfingLoginTest::domainListCached);
        HashMap<String, String> expired = new HashMap<>();
        // Login mode 3, with another number's account and open id, is passed to openAuthActivity
        // as the extra map.
        expired.put("loginMode", "3");
        expired.put("tokenAccount", "13900000001");
        expired.put("tokenOpenid", "openid-of-13900000001");
        Recorder rec = new Recorder();
        CtAuth.getInstance().openAuthActivity(login, null, null, expired, rec);
        AuthActivity auth = started(AuthActivity.class);
        js(auth, "preGetMobile", new JSONObject().put("preGetMobileURL", server.url()
                + "/openapi/networkauth/preGetMobile.do").put("preGetMobileParams", "").toString());
        // The number fetch itself still succeeds.
        waitFor("the number", () -> lastUrl(auth).contains("callBackGetMobile('{\"result\":0"));
        String code = new JSONObject(js(auth, "getAccessCodeData")).getString("accessCode");
        String request = js(auth, "encryptParams",
                new JSONObject().put("accessCode", code).put("networkAuthParams", "{}").toString());
        JSONObject result = new JSONObject(js(auth, "decryptResult", pagePost("/openapi/networkauth/networkAuth.do", request)));
        // Network auth refuses with -710002, and a later autoLoginSuccess reports nothing to the
        // listener.
        assertEquals(-710002, result.getInt("result"));
        js(auth, "autoLoginSuccess");
        assertTrue(rec.calls.isEmpty());
    }
}
