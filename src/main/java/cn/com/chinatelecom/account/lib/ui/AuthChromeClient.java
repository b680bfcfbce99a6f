/*
 * Connects a login WebView to its host Activity: load progress drives the optional progress bar,
 * and a page's file-input request opens a system content chooser through the Activity. The page's
 * callback is kept until the host passes the picked Uri back, through receiveData for request code
 * 10000 or receiveDataFor5 for 10001, and is cleared after that single answer.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 登录页 WebChromeClient：更新进度条；页面选择文件时打开系统选择器（5.0以下 10000，5.0及以上 10001）
 */
public class AuthChromeClient extends WebChromeClient {

    private final Activity activity;
    private final ProgressBar progressBar;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageFor5;

    public AuthChromeClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            // The bar is hidden once loading reaches 100 and shown again for any lower value, so a
            // new navigation makes it reappear.
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
    }

    /**
     * 5.0以下版本的文件选择（WebView 隐藏接口）
     */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        uploadMessage = callback;
        startChooser(acceptType, 10000);
    }

    /**
     * A callback still waiting from an earlier chooser is answered with null first, so that
     * request is not left pending when it is replaced; returning true tells WebView the chooser is
     * handled here.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (uploadMessageFor5 != null) {
            uploadMessageFor5.onReceiveValue(null);
        }
        uploadMessageFor5 = callback;
        String[] types = params != null ? params.getAcceptTypes() : null;
        startChooser(types != null && types.length > 0 ? types[0] : null, 10001);
        return true;
    }

    public void receiveData(Uri uri) {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
    }

    public void receiveDataFor5(Uri uri) {
        if (uploadMessageFor5 != null) {
            // A null Uri is passed on as a null array, which WebView treats as a cancelled pick.
            uploadMessageFor5.onReceiveValue(uri == null ? null : new Uri[]{uri});
            uploadMessageFor5 = null;
        }
    }

    private void startChooser(String acceptType, int requestCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // An absent or empty accept type widens the filter to any MIME type; only the first
            // accepted type from the page is ever used.
            intent.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
            activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
