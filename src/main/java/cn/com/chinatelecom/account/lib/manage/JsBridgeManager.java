/*
 * Keeps an open login page informed of connectivity changes. attach registers a callback for any
 * network with internet capability. Each network gain or loss posts a task to the main thread,
 * which sends the page a JSON with the network type and whether auto-login is possible. detach
 * unregisters the callback. bridgeStatus is static, so it is shared by all instances and reflects
 * the most recent attach or detach.
 */
package cn.com.chinatelecom.account.lib.manage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.utils.OnlineTypeUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 5.0及以上版本监听网络变化，并通知登录页（sms_login / commLogin 的 callBackNetWorkStatus）
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JsBridgeManager {

    /**
     * Volatile because it is written by attach and detach and may be read from other threads
     * through getBridgeStatus.
     */
    private static volatile boolean bridgeStatus = false;
    private ConnectivityManager connectivityManager = null;
    private ConnectivityManager.NetworkCallback networkCallback = null;
    /**
     * Bound to the main looper because the network callbacks arrive off the UI thread, while
     * WebView methods must run on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JsBridgeManager() {
    }

    public static boolean getBridgeStatus() {
        return bridgeStatus;
    }

    public void attach(final Context context, Activity activity, WebView webView) {
        // The application context is used so the callback does not hold onto the Activity.
        final Context appContext = context.getApplicationContext();
        // Weak references let the Activity and WebView be collected while the callback is still
        // registered; notifyPage then skips the update.
        final WeakReference<WebView> webViewRef = new WeakReference<WebView>(webView);
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
        // These fields hold only the latest registration, so each attach needs a matching detach
        // before the next attach.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Gaining and losing a network trigger the same refresh, which rereads the current
                // state rather than using the Network argument.
                notifyPage(appContext, webViewRef, activityRef);
            }

            @Override
            public void onLost(Network network) {
                notifyPage(appContext, webViewRef, activityRef);
            }
        };
        connectivityManager.registerNetworkCallback(request, networkCallback);
        bridgeStatus = true;
    }

    public void detach() {
        // The flag is cleared even if attach was never called, and the fields are nulled so a
        // repeated detach does nothing.
        bridgeStatus = false;
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        connectivityManager = null;
        networkCallback = null;
    }

    private void notifyPage(final Context context, final WeakReference<WebView> webViewRef, final WeakReference<Activity> activityRef) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WebView webView = webViewRef.get();
                // Does nothing once either the page or its Activity has been collected.
                if (webView == null || activityRef.get() == null) {
                    return;
                }
                try {
                    String networkType = OnlineTypeUtil.getNetworkTypeName(context);
                    // Auto-login is reported as possible if the active network is mobile or mobile
                    // data is switched on.
                    boolean canAutoLogin = OnlineTypeUtil.isMobileNetwork(context) || OnlineTypeUtil.isMobileDataEnabled(context);
                    JSONObject json = new JSONObject();
                    json.put("NetworkType", networkType);
                    json.put("canAutoLogin", canAutoLogin);
                    String url = webView.getUrl();
                    // The SMS page is tested first and routed to its own JS object. Any other
                    // page, such as auto_login.html, gets no call.
                    if (!TextUtils.isEmpty(url) && url.contains("/sms_login.html")) {
                        webView.loadUrl("javascript:sms_login.callBackNetWorkStatus('" + json.toString() + "')");
                    } else if (!TextUtils.isEmpty(url) && url.contains("/login.html")) {
                        webView.loadUrl("javascript:commLogin.callBackNetWorkStatus('" + json.toString() + "')");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
