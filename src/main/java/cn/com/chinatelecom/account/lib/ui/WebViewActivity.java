/*
 * Opens the "my number" page in a full-screen WebView, loading the URL built by
 * AccountApi.getMyPageUrl from the three intent extras, and keeps a static reference to the live
 * instance for getCurrentActivity. Every close path ends in the overridden finish: the page's
 * JSKitOnClient.methodWithJsonPara stores its JSON as pageResult first, while a back press with no
 * history left finishes without one, so the default close result is built. finish then hands that
 * result to the static listener once and clears it.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.chinatelecom.account.lib.api.AccountApi;
import cn.com.chinatelecom.account.lib.auth.CtListener;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import org.json.JSONObject;

/**
 * 我的号码页面：以 thirdAppId、thirdAppSecret、accessToken 打开用户页面；关闭时回传 -5001（用户关闭我的页面），
 * 页面也可通过 JSKitOnClient.methodWithJsonPara 回传结果
 */
public class WebViewActivity extends Activity {

    public static CtListener listener;
    /**
     * Cleared in finish and onDestroy only while it still points at this instance, so an older
     * instance closing does not clear a newer one.
     */
    private static Activity currentActivity;
    private WebView webView;
    private JSONObject pageResult;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        setTitle("我的号码");
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JSKitOnClient(), "JSKitOnClient");
        String appId = getIntent().getStringExtra("thirdAppId");
        String appSecret = getIntent().getStringExtra("thirdAppSecret");
        String accessToken = getIntent().getStringExtra("accessToken");
        webView.loadUrl(AccountApi.getMyPageUrl(this, appId, appSecret, accessToken));
    }

    @Override
    public void onBackPressed() {
        // Back walks WebView history first; only with no history left does it close the page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        JSONObject result = pageResult;
        if (result == null) {
            result = new JSONObject();
            try {
                result.put("result", StateCodeDescription.CODE_FRONT_CLOSE_MYPAGE);
                result.put("msg", StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_FRONT_CLOSE_MYPAGE));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.finish();
        // The listener is cleared before the callback, so a second finish, such as a page result
        // followed by another call, does not report twice.
        CtListener ctListener = listener;
        listener = null;
        if (ctListener != null) {
            ctListener.onCallBack(result);
        }
    }

    @Override
    protected void onDestroy() {
        if (currentActivity == this) {
            currentActivity = null;
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    class JSKitOnClient {

        @JavascriptInterface
        public void methodWithJsonPara(final String jsonStr) {
            // Interface calls come on a WebView thread, so pageResult and finish are touched only
            // on the UI thread; invalid JSON is logged and the page stays open.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        pageResult = new JSONObject(jsonStr);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
