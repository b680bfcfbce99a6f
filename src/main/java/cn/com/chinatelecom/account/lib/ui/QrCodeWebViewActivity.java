/*
 * Shows a scan-login confirmation page from the requestUrl extra in a full-screen WebView and
 * reports one JSON result to the static listener. The page ends the flow by calling
 * JSKitOnClient.methodWithJsonPara with a JSON string, and the back key ends it with the close
 * code; both paths go through finishWithJson, which finishes the Activity and then invokes and
 * clears the listener.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.chinatelecom.account.lib.auth.CtListener;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import org.json.JSONObject;

/**
 * 扫码登录确认页：加载 requestUrl，页面通过 JSKitOnClient.methodWithJsonPara 回传结果，返回键回传 7009（用户关闭扫码页面）
 */
public class QrCodeWebViewActivity extends Activity {

    /**
     * Read and cleared in finishWithJson, so any later back press or page call after the first
     * result reaches no listener.
     */
    public static CtListener listener;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JSKitOnClient(), "JSKitOnClient");
        webView.loadUrl(getIntent().getStringExtra("requestUrl"));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the Activity is finished inside finishWithJson.
        finishWithResult(StateCodeDescription.CODE_FRONT_QRCODE_CLOSE,
                StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_FRONT_QRCODE_CLOSE, "用户关闭扫码页面"));
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    private void finishWithResult(int result, String msg) {
        // Builds {"result": code, "msg": text}; a put failure is only logged and the object is
        // still delivered.
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finishWithJson(json);
    }

    private void finishWithJson(JSONObject json) {
        finish();
        CtListener ctListener = listener;
        listener = null;
        if (ctListener != null) {
            ctListener.onCallBack(json);
        }
    }

    class JSKitOnClient {

        @JavascriptInterface
        public void methodWithJsonPara(final String jsonStr) {
            // JavaScript interface calls arrive on a WebView background thread, so finishing is
            // moved to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A string that is not valid JSON throws here and is only logged, leaving
                        // the page open with no callback.
                        finishWithJson(new JSONObject(jsonStr));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
