/*
 * Shared base for the login SDK's Robolectric tests. FreshApp clears the SDK's static state before
 * each application start, so every test begins with an SDK that is not initialised. The static
 * helpers set up the device (SIM, Wi-Fi, cellular or no network) and hand the SDK the cellular
 * network it requested. They also pick up the activity it started and act as the H5 page would:
 * calling the JSKitOnClient bridge by reflection, reading what the client loaded, and posting
 * forms to the test server. Recorder collects listener callbacks so tests can assert their order
 * and last result.
 */
package cn.com.chinatelecom.account.lib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.auth.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.auth.CtListener;
import cn.com.chinatelecom.account.lib.auth.PreCodeListener;
import cn.com.chinatelecom.account.lib.manage.CellularNetworkManager;
import cn.com.chinatelecom.account.lib.manage.PreGetMobileManager;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.com.chinatelecom.account.lib.utils.LoginUtils;

import com.zalnonia.mobileplatform.AppTest;
import com.zalnonia.mobileplatform.application.MyApplication;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.SignInRoutes;

/**
 * Base of the login SDK's tests: the SDK's sign-in service address pointed at the stand-in server, a fresh SDK
 * per test (as a new process has), the SIM and cellular network, the login page's bridge and its requests.
 */
@Config(application = CtTest.FreshApp.class)
public abstract class CtTest extends AppTest {

    /**
     * APP_ID is sent with every page form; APP_SECRET is passed to LoginUtils.parseAuthResult to
     * read account-login answers.
     */
    static final String APP_ID = "YOUR_E189CN_APPKEY";
    static final String APP_SECRET = "YOUR_E189CN_APPSECRET";

    /** The app as a new process starts it: the SDK's process-wide state is new. */
    public static class FreshApp extends MyApplication {
        @Override
        public void onCreate() {
            // initialized is static, so it is set through reflection with a null target, and it is
            // cleared before super.onCreate runs. If the field is renamed, every test fails with
            // an AssertionError instead of keeping the old state.
            try {
                Field f = CtAuth.class.getDeclaredField("initialized");
                f.setAccessible(true);
                f.set(null, false);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // Also drops a cached pre-code result and any network bound by an earlier test.
            PreGetMobileManager.setCodeResult(null);
            CellularNetworkManager.getInstance().clearBoundNetwork();
            super.onCreate();
        }
    }

    static SignInRoutes signIn() {
        return SignInRoutes.of(server);
    }

    /** A China Telecom SIM; data: mobile data on; wifi: the phone is on Wi-Fi (else on the cellular network). */
    static void sim(boolean data, boolean wifi) {
        Application app = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE is granted so the SDK may read the SIM state and subscriber id set
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSubscriberId("460110123456789");
        shadowOf(tm).setDataEnabled(data);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both infos describe a connected network, but only the one chosen by wifi becomes active;
        // e.g. sim(true, false) reports an LTE mobile network.
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobileInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi ? wifiInfo : mobileInfo);
    }

    /** No network at all: no Wi-Fi, no mobile data. */
    static void offline() {
        // Starts from sim(false, true) so a ready SIM is still present with data off, then removes
        // every network and the active one.
        sim(false, true);
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The system brings up the cellular network that the SDK asked for. */
    static Network giveCellular() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        List<ConnectivityManager.NetworkCallback> asked = new ArrayList<>();
        // Polls until the SDK has registered a network callback. The list is cleared on each poll
        // so it holds only the latest snapshot, and callbacks whose class name contains
        // JsBridgeManager are skipped.
        waitFor("a request for the cellular network", () -> {
            asked.clear();
            for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
                if (!cb.getClass().getName().contains("JsBridgeManager")) asked.add(cb);
            }
            return !asked.isEmpty();
        });
        Network cellular = ShadowNetwork.newInstance(100);
        // Each collected callback is told, directly on the test thread, that the network is
        // available; the returned Network lets tests check that sockets were bound to it.
        for (ConnectivityManager.NetworkCallback cb : asked) cb.onAvailable(cellular);
        return cellular;
    }

    /** The activity the SDK started last (from the application context or the given activity). */
    static <T extends Activity> T started(Class<T> cls) {
        // getNextStartedActivity consumes one start intent, so each call checks the next one. No
        // intent, or one for a different class, fails the test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + cls.getName());
        }
        // setup() takes the activity through create, start and resume, so its WebView exists when
        // tests look it up.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search of the view tree that returns the first WebView, or null when there is
     * none.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The page's call of the client's JS bridge JSKitOnClient. */
    static String js(Activity page, String method, String... args) {
        // The bridge is the object registered under that name, and the method is looked up by name
        // with one String parameter per argument; e.g. js(page, "loginWay", json) calls
        // loginWay(String).
        Object bridge = shadowOf(webView(page)).getJavascriptInterface("JSKitOnClient");
        try {
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            Method m = bridge.getClass().getMethod(method, types);
            m.setAccessible(true);
            Object r = m.invoke(bridge, (Object[]) args);
            // Idling the main looper runs whatever the bridge method posted, such as page
            // callbacks or finishing the activity, before the test asserts. A null return stays
            // null and any other return becomes a string.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return r == null ? null : String.valueOf(r);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the client last ran in the page (javascript: URL) or loaded. */
    static String lastUrl(Activity page) {
        // The client answers the page by loading javascript: URLs, so tests search this string for
        // callback names and results.
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    /** A request the page sends to the sign-in service (form body), answer text. */
    static String pagePost(String path, String form) {
        return call(new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build());
    }

    static String get(String url) {
        return call(new Request.Builder().url(url).build());
    }

    private static String call(Request request) {
        try {
            // A new client runs each call synchronously and reads the whole body; an I/O failure
            // fails the test.
            return new OkHttpClient().newCall(request).execute().body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static String form(String... kv) {
        StringBuilder sb = new StringBuilder();
        try {
            // Arguments come as key, value pairs, so their count must be even. Values are
            // URL-encoded and keys are not, e.g. form("a", "x y", "b", "1") gives "a=x+y&b=1".
            for (int i = 0; i < kv.length; i += 2) {
                sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return sb.toString();
    }

    /** Account login on the H5 page of the given user: the service's answer. */
    static String accountLogin(String mobile, String password) {
        return pagePost("/openapi/h5/accountLogin.do", form("appId", APP_ID, "mobile", mobile, "password", password));
    }

    /** An accessToken of 13800000000, as the SDK reads it from an account login's answer. */
    static String accessToken() {
        // optString gives "" rather than throwing when the parsed answer has no accessToken.
        return LoginUtils.parseAuthResult(accountLogin("13800000000", "Ct@123456"), APP_SECRET).optString("accessToken");
    }

    /** Records what the SDK reports to its listeners. */
    static class Recorder implements AuthResultListener, PreCodeListener, CtListener {
        final List<String> calls = new ArrayList<>();
        /**
         * code starts at 1, which differs from the 0 and negative results the tests wait for, so a
         * wait on code ends only after a callback has set it.
         */
        volatile int code = 1;
        volatile String accessCode;
        volatile JSONObject page;

        /**
         * Synchronized callbacks and volatile fields make values written by a callback visible to
         * the test thread that polls code, accessCode and page.
         */
        @Override
        public synchronized void onSuccess(AuthResultModel entity) {
            // Each callback logs its own prefix, e.g. a failure with result -7005 is logged as
            // "fail -7005", so one list shows which listener fired and in what order.
            calls.add("success " + entity.result);
            code = entity.result;
        }

        @Override
        public synchronized void onFail(AuthResultModel entity) {
            calls.add("fail " + entity.result);
            code = entity.result;
        }

        @Override
        public synchronized void onCustomDeal(int result, String msg) {
            calls.add("custom " + result);
            code = result;
        }

        @Override
        public synchronized void onSuccess(int result, String accessCode, String msg, String operatorType) {
            calls.add("precode " + result + " " + operatorType);
            // The access code is kept so the test can look it up among the codes the server
            // issued.
            this.accessCode = accessCode;
            code = result;
        }

        @Override
        public synchronized void onFail(int code, String msg) {
            calls.add("precode fail " + code);
            this.code = code;
        }

        @Override
        public synchronized void onCallBack(JSONObject result) {
            calls.add("page " + result);
            page = result;
        }
    }
}
