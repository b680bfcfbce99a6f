/*
 * Hosts a web login page in a WebView and exposes a JavaScript bridge object named JSKitOnClient,
 * through which the page reads start-up parameters, asks for a number pre-fetch, encrypts request
 * parameters, decrypts the auth response and reports the outcome. onCreate reads the intent
 * extras, builds the WebView, derives signKey from appSecret, builds and loads loginUrl, and then
 * registers the network and local-broadcast receivers that onDestroy later removes. currentUrl is
 * updated on every navigation, and isAuthorizedPage checks it against the domain list (or the file
 * scheme) before a bridge method returns sensitive data. decryptResult stores a pendingResult that
 * autoLoginSuccess later delivers. Every outcome leaves through finish() followed by
 * CtAuth.setLoginResult, and replies to the page go back as javascript: URLs through
 * LoginUtils.loadUrlOnMainThread.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.chinatelecom.account.lib.R;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.crypto.ParamCipher;
import cn.com.chinatelecom.account.lib.manage.AsyncReporter;
import cn.com.chinatelecom.account.lib.manage.CanGetmobileReceiver;
import cn.com.chinatelecom.account.lib.manage.DomainListManager;
import cn.com.chinatelecom.account.lib.manage.JsBridgeManager;
import cn.com.chinatelecom.account.lib.manage.LoginUrlBuilder;
import cn.com.chinatelecom.account.lib.manage.NetWorkStateReceiver;
import cn.com.chinatelecom.account.lib.manage.PreGetMobileManager;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.com.chinatelecom.account.lib.model.CodeResultModel;
import cn.com.chinatelecom.account.lib.model.DomailListModel;
import cn.com.chinatelecom.account.lib.model.PreGetMobileResModel;
import cn.com.chinatelecom.account.lib.model.UploadMessage;
import cn.com.chinatelecom.account.lib.api.AccountApi;
import cn.com.chinatelecom.account.lib.response.RequestEncryptor;
import cn.com.chinatelecom.account.lib.response.parser.ResponseParser;
import cn.com.chinatelecom.account.lib.utils.AppHelper;
import cn.com.chinatelecom.account.lib.utils.DefaultShared;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.LoginUtils;
import cn.com.chinatelecom.account.lib.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.utils.OnlineTypeUtil;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;
import cn.com.chinatelecom.account.lib.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the login WebView; one instance serves one login attempt and reports a single
 * result to CtAuth before it finishes.
 */
public class AuthActivity extends Activity {
    private static final String TAG = AuthActivity.class.getSimpleName();
    private ProgressBar progressBar;
    private WebView webView = null;
    private LinearLayout rootLayout = null;
    private Context context;
    private String appId = null;
    private String appSecret = null;
    private String hasAt;
    private Map<String, String> userAgentParams = null;
    /**
     * Static, so the value survives across activity instances; loginWay writes it and loginSuccess
     * reads it to choose the report type ("sms" maps to smsLoginType, "account" maps to
     * accountLoginType).
     */
    private static String lastLoginWay = "";
    /**
     * Stays 0 unless the intent is read; getIntExtra falls back to -1 when the extra is absent.
     * The value is passed on to LoginUrlBuilder.build.
     */
    private int getMobileResult;
    /**
     * Checked with LoginUtils.containsString against the openId of the authenticated account; it
     * is null when the extra is missing.
     */
    private ArrayList<String> loginList = null;//保存登录过的openid
    /**
     * Holds the mapped two-letter code, not the raw extra; onBackPressed treats "mm" as the
     * ordinary login flow.
     */
    private String loginMode = null;
    /**
     * Only the exact extra value "false" turns this off; it reaches the page as a string through
     * getClientInitData.
     */
    private boolean modifyAccount = true;
    /**
     * Together with tokenOpenid, marks a re-login for an account whose token expired;
     * decryptResult rejects a different openId, and onBackPressed uses the quick-login rules while
     * this is non-empty.
     */
    private String tokenAccount = null;
    private String tokenOpenid = null;
    private String loginUrl;
    /**
     * Derived from appSecret in onCreate and derived again on demand in encryptParams if still
     * empty; decryptResult uses it to decode the auth response.
     */
    private String signKey;
    private CanGetmobileReceiver canGetMobileReceiver;
    //用于标记安全上报操作类型
    private String preGetType = "2";
    /**
     * accountLoginType and smsLoginType are chosen in loginSuccess from lastLoginWay and sent as
     * the report's login type.
     */
    private String accountLoginType = "3";
    private String smsLoginType = "4";
    private String reportType = "3";
    private AuthChromeClient chromeClient;
    /**
     * Replaced by PreGetMobileManager's onMessage callback; its fields are spread into each later
     * reportAuthLog call.
     */
    private UploadMessage uploadMessage = new UploadMessage();
    /**
     * Set by decryptResult on a successful, matching auth, and cleared by autoLoginSuccess after
     * delivery or by decryptResult on any failure.
     */
    private AuthResultModel pendingResult = null;
    //跟踪当前页面 URL
    private String currentUrl = null;

    private JsBridgeManager jsBridgeManager = null;
    private NetWorkStateReceiver networkReceiver = null;
    /**
     * Becomes false when JsBridgeManager.attach throws, which makes onCreate fall back to
     * registering NetWorkStateReceiver.
     */
    private boolean bridgeEnabled = true;
    /**
     * Starts as "autoLogin" and is reassigned only in getClientInitData from the loginUrl path;
     * onBackPressed chooses its page rules from it.
     */
    private String loginType = "autoLogin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare LinearLayout becomes the content view before setupWebView runs, because
        // setupWebView attaches the progress bar to this layout's parent.
        rootLayout = new LinearLayout(this);
        setContentView(rootLayout);
        context = this;

        //初始化Intent传参变量
        Intent intent = getIntent();
        if (intent != null) {
            appId = intent.getStringExtra("appId");
            appSecret = intent.getStringExtra("appSecret");
            hasAt = intent.getStringExtra("hasat");
            loginList = intent.getStringArrayListExtra("loginList");
            try {
                loginMode = intent.getStringExtra("loginMode");
                // Maps the numeric extra to a mode code: "2" becomes "zm", "1" becomes "dm", "3"
                // becomes "dv", and anything else, null included, becomes "mm".
                if (loginMode != null && loginMode.equals("2")) {
                    loginMode = "zm";
                } else if (loginMode != null && loginMode.equals("1")) {
                    loginMode = "dm";
                } else if (loginMode != null && loginMode.equals("3")) {
                    loginMode = "dv";
                } else {
                    loginMode = "mm";
                }
                String tmpModifyAccount = intent.getStringExtra("modifyAccount");
                // Any other value, null or empty included, leaves modifyAccount at its default of
                // true.
                if (!TextUtils.isEmpty(tmpModifyAccount) && tmpModifyAccount.equals("false")) {
                    modifyAccount = false;
                }
                tokenOpenid = intent.getStringExtra("tokenOpenid");
                tokenAccount = intent.getStringExtra("tokenAccount");
                getMobileResult = intent.getIntExtra("getMobileResult", -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //获取headers参数
        userAgentParams = AccountApi.getHeaders(context);
        try {
            // Both steps share one try, so an exception from setupWebView also skips deriveKey;
            // encryptParams covers that case by deriving the key again when signKey is empty.
            setupWebView(rootLayout);
            signKey = ParamCipher.deriveKey(appSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //网页地址
        loginUrl = LoginUrlBuilder.build(LoginUtils.getLoginWay(this), loginMode,
                tokenOpenid, tokenAccount, getMobileResult);

        //加载H5页面
        loadLoginPage();
        if (context == null) {
            context = this;
        }

        // On API 21 and above the bridge manager is attached to the WebView; Throwable is caught
        // so that even an Error only disables the bridge and activates the receiver path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null && webView != null) {
            try {
                jsBridgeManager = new JsBridgeManager();
                jsBridgeManager.attach(context, this, webView);
            } catch (Throwable e) {
                bridgeEnabled = false;
                e.printStackTrace();
            }
        }

        // Because && binds tighter than ||, this reads as (context, SDK below 21 and webView all
        // present) OR the bridge failed, so the connectivity receiver is used when JsBridgeManager
        // is unavailable.
        if (context != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && webView != null || !bridgeEnabled) {
            // A fresh activity takes this branch; the else branch unregisters an earlier receiver
            // before registering a new one, so the same activity never holds two registrations.
            if (null == networkReceiver) {
                try {
                    networkReceiver = new NetWorkStateReceiver(this.webView, this);
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    registerReceiver(networkReceiver, intentFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    unregisterReceiver(networkReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    networkReceiver = new NetWorkStateReceiver(this.webView, this);
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    registerReceiver(networkReceiver, intentFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (context != null) {
            try {
                // Registered with LocalBroadcastManager for the in-process action
                // "com_cangetmobile_receiver_action"; it receives both the WebView and the
                // activity, and onDestroy unregisters it.
                canGetMobileReceiver = new CanGetmobileReceiver(this.webView, this);
                IntentFilter intentFilter = new IntentFilter("com_cangetmobile_receiver_action");
                LocalBroadcastManager.getInstance(context).registerReceiver(canGetMobileReceiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the WebView and the progress bar, configures the settings, installs the JavaScript
     * bridge and the Chrome client, and sets a WebViewClient that records currentUrl and swaps in
     * an error page on load or SSL errors.
     */
    private void setupWebView(final LinearLayout layout) {
        webView = new WebView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        //progressBar配置
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        try {
            progressBar.setIndeterminate(false);

            progressBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.ctasdk_progress_bar_gradient));
            // Full width with a fixed height of 7 pixels, which stays the same across screen
            // densities.
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 7);
            progressBar.setLayoutParams(layoutParams);

            // The bar goes into the layout's parent, which exists because setContentView already
            // ran; if it threw here, the catch leaves the bar unattached but still referenced by
            // the client and onPageFinished.
            ViewGroup parentLayout = (ViewGroup) layout.getParent();
            parentLayout.addView(progressBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        layout.addView(webView);
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Pins the text zoom at 100% so the page layout ignores the system font-size setting.
            settings.setTextZoom(100);
        }
        if (userAgentParams != null && userAgentParams.size() > 0) {
            // The header map is flattened into a string and appended to the default user agent, so
            // every request from the page carries those values.
            String str = LoginUtils.mapToString(userAgentParams);
            settings.setUserAgentString(settings.getUserAgentString() + str);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, http sub-resources are refused on https pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);

        // The object is exposed as window.JSKitOnClient to every page this WebView loads, which is
        // why the data-returning bridge methods first call isAuthorizedPage.
        webView.addJavascriptInterface(new JSKitOnClient(), "JSKitOnClient");
        chromeClient = new AuthChromeClient(this, progressBar);
        webView.setWebChromeClient(chromeClient);
        //移除漏洞
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recording the URL when loading starts means bridge calls from the new page are
                // checked against its own URL, not the previous one.
                currentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // The white background appears only after the first page finishes, so the
                // transparent WebView does not flash white while loading.
                layout.setBackgroundColor(Color.WHITE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation stays inside this WebView instead of leaving for another app;
                // currentUrl is updated before the load so the domain check follows the
                // navigation.
                currentUrl = url;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload only delegates to super, so the error page is loaded only from the
                // legacy overload and from onReceivedSslError.
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any error reported through this overload replaces the page with the error page.
                loadErrorPage(view);
            }

            // Picks the error page from the unzipped package when loginUrl lives under the app
            // files directory, and otherwise uses the bundled asset copy.
            private void loadErrorPage(WebView view) {
                try {
                    String currentUrl = view.getUrl();
                    // Returns early when the error page itself is already showing, so an error
                    // while on it does not start a reload loop.
                    if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("/error.html")) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    boolean isFileUrl = loginUrl.startsWith("file://" + context.getFilesDir().getPath());
                    if (isFileUrl) {//解压到本地的页面
                        String savePath = DefaultShared.getString(context,
                                "unZipPath_new32", "");
                        if (!TextUtils.isEmpty(savePath)) {//保存path存在
                            // The saved path is joined directly to "error.html", so the stored
                            // unZipPath_new32 value has to end with a path separator.
                            view.loadUrl("file://" + savePath + "error.html");
                        } else {
                            view.loadUrl("file:///android_asset/ctares/error.html");
                        }
                    } else {//使用asset中的错误页面
                        view.loadUrl("file:///android_asset/ctares/error.html");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.loadUrl("file:///android_asset/ctares/error.html");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The handler is neither proceeded nor cancelled here; the error page is loaded in
                // place of the failing page.
                loadErrorPage(view);
            }

        });
    }

    /**
     * 加载H5版本本网页
     */
    private void loadLoginPage() {
        // Sets currentUrl before loading so that bridge calls made during the first load pass the
        // domain check for the page being loaded.
        if (webView != null && !TextUtils.isEmpty(loginUrl)) {
            currentUrl = loginUrl;
            webView.loadUrl(loginUrl);
        } else if (webView != null) {
            currentUrl = "file:///android_asset/ctares/auto_login.html";
            webView.loadUrl("file:///android_asset/ctares/auto_login.html");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        // Request code 10000 hands its Uri to receiveData and 10001 to receiveDataFor5; the Uri is
        // null when the result is not RESULT_OK or no data came back.
        if (requestCode == 10000) {
            if (null != chromeClient) {
                chromeClient.receiveData(data != null && resultCode == Activity.RESULT_OK ? data.getData() : uri);
            }
        } else if (requestCode == 10001) {
            if (null != chromeClient) {
                chromeClient.receiveDataFor5(data != null && resultCode == Activity.RESULT_OK ? data.getData() : uri);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the WebView can go back, the choice between reloading loginUrl, closing with
        // CODE_FRONT_USER_CLOSE and plain history back depends on the current page; when it can't
        // go back, the activity closes.
        if (webView != null && webView.canGoBack()) {
            String webViewUrl = webView.getUrl();
            if (webViewUrl != null) {
                // Quick-login rules apply when the mode is not "mm" and an expired-token account
                // was passed: the error page reloads loginUrl, loginUrl or auto_login closes the
                // activity, and other pages go back in history.
                if (!TextUtils.isEmpty(loginMode) && !loginMode.equals("mm") && !TextUtils.isEmpty(tokenAccount)) {//快捷登录判断
                    if (webViewUrl.contains("/error.html")) {
                        webView.loadUrl(loginUrl);
                    } else if (webViewUrl.contains(loginUrl) || webViewUrl.contains("/auto_login.html")) {
                        finishWithCode(StateCodeDescription.CODE_FRONT_USER_CLOSE);//取消登录
                    } else {
                        webView.goBack();
                    }
                } else {//普通登录流程
                    // Ordinary flow when loginType is "autoLogin": the error, account and SMS
                    // pages return to loginUrl, and the auto_login page closes the activity.
                    if (TextUtils.equals(loginType, "autoLogin")) {
                        if (webViewUrl.contains("/error.html")
                                || webViewUrl.contains("/login.html")
                                || webViewUrl.contains("/sms_login.html")) {//错误页面点击back事件或者账密、短信登录页面点击back
                            webView.loadUrl(loginUrl);//load主页面
                        } else if (webViewUrl.contains("/auto_login.html")) {//智能识别页面back
                            finishWithCode(StateCodeDescription.CODE_FRONT_USER_CLOSE);//取消登录
                        } else {
                            webView.goBack();
                        }
                    } else if (TextUtils.equals(loginType, "smsLogin") || TextUtils.equals(loginType, "accountLogin")) {
                        if (webViewUrl.contains("/error.html")
                                || webViewUrl.contains("/auto_login.html")) {
                            //错误页面点击back或者智能识别页面点击back
                            webView.loadUrl(loginUrl);
                        } else if (webViewUrl.contains("/sms_login.html")
                                || webViewUrl.contains("/login.html")) {//账密或者短信登录页面back
                            finishWithCode(StateCodeDescription.CODE_FRONT_USER_CLOSE);//取消登录
                        } else {
                            webView.goBack();
                        }
                    }
                }

            }
        } else {
            finishWithCode(StateCodeDescription.CODE_FRONT_USER_CLOSE);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Views are detached and the WebView destroyed first; every teardown step has its own
            // try, so one failure still lets the receivers be unregistered.
            if (rootLayout != null) {
                rootLayout.removeAllViews();
            }
            if (webView != null) {
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //js通信 注销
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != jsBridgeManager) {
                try {
                    // Mirrors the attach in onCreate, which happens only on API 21 and above.
                    jsBridgeManager.detach();
                    jsBridgeManager = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // networkReceiver is non-null only if onCreate registered it, so the unregister is skipped
        // on the bridge path.
        if (null != networkReceiver) {
            try {
                unregisterReceiver(networkReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (context != null && null != canGetMobileReceiver) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(canGetMobileReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Closes the activity first and then hands the result to CtAuth; false is the second argument
     * for every path except basicLoginCallBack, which passes true.
     */
    private void finishWithResult(AuthResultModel result) {
        finish();
        CtAuth.setLoginResult(result, false);
    }

    /**
     * Builds the result from a code alone, taking the message from StateCodeDescription.
     */
    private void finishWithCode(int code) {
        finish();
        AuthResultModel result = new AuthResultModel();
        result.result = code;
        result.msg = StateCodeDescription.getCodeDescription(code);
        CtAuth.setLoginResult(result, false);
    }

    /**
     * Same as finishWithCode, but the description comes from the two-argument getCodeDescription,
     * which also receives the page's message.
     */
    private void finishWithCodeMessage(int code, String message) {
        finish();
        AuthResultModel result = new AuthResultModel();
        result.result = code;
        result.msg = StateCodeDescription.getCodeDescription(code, message);
        CtAuth.setLoginResult(result, false);
    }

    /**
     * Bridge object called by page scripts; its methods run on a WebView thread rather than the UI
     * thread, so page updates go through LoginUtils.loadUrlOnMainThread.
     */
    class JSKitOnClient {

        @JavascriptInterface
        public void methodWithJsonPara(String jsonStr) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                if (json != null) {
                    if (StateCodeDescription.CODE_FRONT_SHOW_TOAST == json.optInt("result")) {
                        if (!TextUtils.isEmpty(json.optString("msg")))
                            ToastHelper.show(context, json.optString("msg"));
                    } else {
                        finishWithCodeMessage(json.optInt("result"), json.optString("msg"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 返回参数配置
         */
        @JavascriptInterface
        public String getClientInitData() {
            if (!isAuthorizedPage()) {
                return "";
            }
            //返回业务参数
            String deviceData = RequestEncryptor.buildClientData(context, appSecret);
            //返回本机一键登录必要参数
            CodeResultModel mCodeResultModel = PreGetMobileManager.getCodeResult();
            // Sets the field that onBackPressed reads from the loginUrl path, testing auto_login
            // first and defaulting to "autoLogin" when no path matches; until the page calls this
            // method, back navigation uses the autoLogin rules.
            loginType = "autoLogin";
            if (loginUrl.contains("/auto_login.html")) {
                loginType = "autoLogin";
            } else if (loginUrl.contains("/sms_login.html")) {
                loginType = "smsLogin";
            } else if (loginUrl.contains("/login.html")) {
                loginType = "accountLogin";
            }
            // Combines the intent values, the encrypted client data, the cached code result and
            // the bridge status into the string handed to the page.
            return LoginUtils.buildLoginParams(context, appId, hasAt, deviceData, loginMode,
                    Boolean.toString(modifyAccount), tokenAccount, mCodeResultModel, loginType,
                    JsBridgeManager.getBridgeStatus());
        }

        /**
         * h5登录成功
         */
        @JavascriptInterface
        public void autoLoginSuccess() {
            // Clears the cached code result first; then it delivers the pendingResult set by
            // decryptResult, or, if there is none, tells the page CODE_CLIENT_RESULT_FAIL.
            // pendingResult is cleared either way, so a second call always fails.
            PreGetMobileManager.setCodeResult(null);//登录成功后，设置null
            if (pendingResult != null) {
                finishWithResult(pendingResult);
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("result", StateCodeDescription.CODE_CLIENT_RESULT_FAIL);
                    json.put("msg", StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_RESULT_FAIL));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The JSON text sits inside single quotes in a javascript: URL and is handed to
                // the page's preGetMobileUtil.callBackGetMobile.
                String url = "javascript:preGetMobileUtil.callBackGetMobile('"
                        + (json != null ? json.toString() : "") + "'"
                        + ")";
                LoginUtils.loadUrlOnMainThread(context, url, webView, 200L);
            }
            pendingResult = null;
        }

        @JavascriptInterface
        public void loginWay(String loginway) {
            try {
                JSONObject json = new JSONObject(loginway);
                if (json != null)
                    lastLoginWay = json.optString("loginWay");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 登录成功
         *
         * @param result
         */
        @JavascriptInterface
        public void loginSuccess(String result) {
            // This local shadows the loginType field and stays "" when lastLoginWay is neither
            // "sms" nor "account".
            String loginType = "";
            if (TextUtils.equals(lastLoginWay, "sms")) {
                loginType = smsLoginType;
            }
            if (TextUtils.equals(lastLoginWay, "account")) {
                loginType = accountLoginType;
            }
            boolean needCallback;
            AuthResultBean authResultBean = null;
            //1、解密结果
            JSONObject json = null;
            if (!TextUtils.isEmpty(result)) {
                // The result is decoded with appSecret; an empty result or a failed decode leaves
                // json null and takes the report-and-fail branch.
                json = LoginUtils.parseAuthResult(result, appSecret);
            }
            if (json != null) {
                authResultBean = LoginUtils.toAuthResultBean(json);
                //2、判断返回结果
                if (authResultBean != null && authResultBean.result == 0
                        && LoginUtils.containsString(loginList, authResultBean.openId)) {
                    //回调网页
                    String url = "javascript:checkUserLogin('true')";
                    LoginUtils.loadUrlOnMainThread(context, url, webView, 200L);
                    needCallback = false;
                } else {
                    needCallback = true;
                }
            } else {
                AsyncReporter.reportEvent(context, appId, appSecret, "networkAuth.do?loginSuccess", loginType, "" + StateCodeDescription.CODE_FRONT_LOGIN_FAIL, "", "", "", "", "result为空", "", "", "", "");
                finishWithCode(StateCodeDescription.CODE_FRONT_LOGIN_FAIL);
                needCallback = false;
            }
            // Every other decoded outcome is reported as result "0" with the bean's message and
            // masked phone, then delivered.
            if (needCallback) {
                AsyncReporter.reportEvent(context, appId, appSecret, "networkAuth.do?loginSuccess",
                        loginType, "0", authResultBean != null ? authResultBean.msg : "",
                        (authResultBean == null ? "" : authResultBean.desenPhone),
                        "", "", "", "", "", "", "");
                //回调给开发者
                if (authResultBean != null && !TextUtils.isEmpty(appSecret)
                        && authResultBean.result == 0
                        && TextUtils.isEmpty(authResultBean.accessToken)) {
                    finishWithCode(StateCodeDescription.CODE_FRONT_LOGIN_FAIL);
                } else {
                    finishWithResult(AuthResultBean.toAuthResultModel(authResultBean));
                }
            }
        }

        @JavascriptInterface
        public String isNetworkAvailable(String str) {
            // Returns the strings "true" or "false"; the argument is not read.
            return NetworkUtil.isNetworkAvailable(context) ? "true" : "false";
        }

        @JavascriptInterface
        public void redirectJs(String data) {
            try {
                JSONObject dataObj = new JSONObject(data);
                String url = dataObj.getString("toUrl");
                if (null != url && !url.startsWith("http")) {
                    if (!TextUtils.isEmpty(AuthActivity.this.loginUrl)) {
                        url = AuthActivity.this.loginUrl.substring(0, AuthActivity.this.loginUrl.lastIndexOf('/') + 1) + url;
                    }
                }
                LoginUtils.loadUrlOnMainThread(context, url, webView, 200L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getClassName() {
            return "JSKitOnClient";
        }

        @JavascriptInterface
        public void callClientKeyBoard(String param) {
            // The WebView takes focus before the soft keyboard is toggled, so the input goes to
            // the page.
            webView.requestFocus(View.FOCUS_DOWN);
            try {
                InputMethodManager inputManager = (InputMethodManager) AuthActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                inputManager.isActive();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void hideClientKeyBoard() {
            AppHelper.hideKeyboard(context);
        }

        @JavascriptInterface
        public int getScreenHeight() {
            // Window height minus status bar height, both in pixels, converted to dp with
            // AppHelper.px2dp and truncated to an int.
            int windowHeight = AppHelper.getWindowHeight(AuthActivity.this);
            int statusBarHeight = AppHelper.getStatusBarHeight(AuthActivity.this);
            float visibleHeight = windowHeight - statusBarHeight;
            return (int) AppHelper.px2dp(context, visibleHeight);
        }

        @JavascriptInterface
        public void basicLoginCallBack(String type) {
            AuthResultModel result = new AuthResultModel();
            if (!TextUtils.isEmpty(type) && type.equals("triggerByClick")) {
                result.result = StateCodeDescription.CODE_BASIC_APP_CLICK;
                result.msg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_BASIC_APP_CLICK);

            } else if (!TextUtils.isEmpty(type) && type.equals("triggerByAuto")) {
                result.result = StateCodeDescription.CODE_BASIC_APP_AUTO_FAIL;
                result.msg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_BASIC_APP_AUTO_FAIL);
            }
            finish();
            CtAuth.setLoginResult(result, true);
        }

        @JavascriptInterface
        public String getCurrTimeStamp() {
            return Long.toString(System.currentTimeMillis());
        }

        @JavascriptInterface
        public String getAccessCodeData() {
            //返回本机一键登录所需参数数据
            CodeResultModel mCodeResultModel = isAuthorizedPage() ? PreGetMobileManager.getCodeResult() : null;
            JSONObject json = new JSONObject();
            if (null != mCodeResultModel) {
                try {
                    json.put("accessCode", mCodeResultModel.acode);//access-code
                    json.put("accessCodeVaildTime", mCodeResultModel.mExpiredTime);//accessCode 的失效时间
                    json.put("encryptMobile", mCodeResultModel.number);//掩码手机号
                    json.put("accessOperator", mCodeResultModel.operatorType);//运营商标识
                    json.put("accessCodeCreateTime", mCodeResultModel.mSaveTime);//accessCode的创建时间
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return json.toString();
        }

        @JavascriptInterface
        public void preGetMobile(String p) {
            //判断当前url是否在授权域名中
            DomailListModel domainModel = DomainListManager.loadDomainModel(context);
            // The domain check runs on the calling bridge thread, and only the request itself
            // moves to a new thread; a rejected page gets CODE_VERIFY_DOMAIN_ERROR without any
            // network call.
            if (DomainListManager.isDomainAllowed(currentUrl, domainModel, true) || isFileUrl(currentUrl)) {
                final String str = p;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //获取组装参数
                            JSONObject object = new JSONObject(str);
                            if (object != null) {
                                //预取号地址
                                final String preGetMobileURL = object.getString("preGetMobileURL");
                                //预取号参数
                                final String preGetMobileParams = object.getString("preGetMobileParams");
                                //判断网络是否可用
                                if (NetworkUtil.isNetworkAvailable(context)) {
                                    //调用预取号接口
                                    new PreGetMobileManager().requestAuthCallback(AuthActivity.this,
                                            appId, appSecret, preGetMobileURL, preGetMobileParams, new PreGetMobileManager.ResultCallback() {

                                                @Override
                                                public void onSuccess(PreGetMobileResModel aMobileResModel, CodeResultModel aCodeResultModel) {
                                                    // Any null model, a non-zero result, an empty
                                                    // accessCode or a missing code model is treated as
                                                    // failure; the result text is taken from the model
                                                    // when there is one and otherwise stays "-710001",
                                                    // and the failure is reported.
                                                    if (aMobileResModel == null || aMobileResModel.result != 0 || TextUtils.isEmpty(aMobileResModel.accessCode) || (aCodeResultModel == null)) {
                                                        String result = "-710001";
                                                        String msg = "";
                                                        if (aMobileResModel != null) {
                                                            result = "" + aMobileResModel.result;
                                                            msg = aMobileResModel.msg;
                                                        }
                                                        JSONObject json = new JSONObject();
                                                        try {
                                                            json.put("result", result);
                                                            json.put("msg", msg);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        String url = "javascript:preGetMobileUtil.callBackGetMobile('"
                                                                + (json != null ? json.toString() : "") + "'"
                                                                + ")";
                                                        LoginUtils.loadUrlOnMainThread(context, url, webView, 200L);
                                                        reportAuthLog(context, appId, appSecret,
                                                                "preGetMobile.do", preGetType, result,
                                                                "", "", msg,
                                                                reportType, uploadMessage);
                                                    } else {
                                                        JSONObject json = new JSONObject();
                                                        // The success payload carries result 0 plus the
                                                        // access code, its validity time, the masked mobile,
                                                        // the operator and the creation time.
                                                        if (aCodeResultModel != null) {
                                                            try {
                                                                json.put("result", 0);
                                                                json.put("accessCode", aCodeResultModel.acode);//access-code
                                                                json.put("accessCodeVaildTime", aCodeResultModel.mExpiredTime);//accessCode 的失效时间
                                                                json.put("encryptMobile", aCodeResultModel.number);//掩码手机号
                                                                json.put("accessOperator", aCodeResultModel.operatorType);//运营商标识
                                                                json.put("accessCodeCreateTime", aCodeResultModel.mSaveTime);//accessCode的创建时间
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        String url = "javascript:preGetMobileUtil.callBackGetMobile('"
                                                                + (json != null ? json.toString() : "") + "'"
                                                                + ")";
                                                        LoginUtils.loadUrlOnMainThread(context, url, webView, 200L);
                                                    }
                                                }

                                                @Override
                                                public void onError(int aResponseCode, String aResponseMessage, int aHttpCode, String aErrorMsg) {
                                                    JSONObject json = new JSONObject();
                                                    try {
                                                        json.put("result", aResponseCode);
                                                        json.put("msg", aResponseMessage);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    String url = "javascript:preGetMobileUtil.callBackGetMobile('"
                                                            + (json != null ? json.toString() : "") + "'"
                                                            + ")";
                                                    LoginUtils.loadUrlOnMainThread(context, url, webView, 200L);
                                                    // aErrorMsg is kept only for
                                                    // CODE_MANAGER_SWITCH_TIMEOUT. For example, another
                                                    // code with the message "timeout" is reported as
                                                    // "timeout::", while the switch-timeout code reports
                                                    // "timeout::" followed by aErrorMsg.
                                                    String msg = aErrorMsg;
                                                    if (aResponseCode != StateCodeDescription.CODE_MANAGER_SWITCH_TIMEOUT) {
                                                        msg = "";
                                                    }
                                                    reportAuthLog(context, appId, appSecret,
                                                            "preGetMobile.do", preGetType, aResponseCode + "",
                                                            "", "", aResponseMessage + "::" + msg, reportType,
                                                            uploadMessage);
                                                }

                                                @Override
                                                public void onMessage(UploadMessage aUploadMessage) {
                                                    // Replaces the shared UploadMessage so that later
                                                    // reportAuthLog calls carry the switch, time and
                                                    // code details of this request.
                                                    uploadMessage = aUploadMessage;
                                                }
                                            }
                                    );
                                } else {
                                    // With no network, the page gets CODE_CLIENT_UNNET_ERROR and
                                    // no request is made.
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("result", StateCodeDescription.CODE_CLIENT_UNNET_ERROR);
                                        json.put("msg", StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_UNNET_ERROR));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String url = "javascript:preGetMobileUtil.callBackGetMobile('"
                                            + (json != null ? json.toString() : "") + "'"
                                            + ")";
                                    LoginUtils.loadUrlOnMainThread(context, url, webView, 200L);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("result", StateCodeDescription.CODE_VERIFY_DOMAIN_ERROR);
                    json.put("msg", StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_VERIFY_DOMAIN_ERROR));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = "javascript:preGetMobileUtil.callBackGetMobile('"
                        + (json != null ? json.toString() : "") + "'"
                        + ")";
                LoginUtils.loadUrlOnMainThread(context, url, webView, 200L);
                // The domain rejection is reported with a null UploadMessage, so its five upload
                // fields are sent as empty strings.
                reportAuthLog(context, appId, appSecret,
                        "preGetMobile.do", preGetType, StateCodeDescription.CODE_VERIFY_DOMAIN_ERROR + "",
                        "", "",
                        StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_VERIFY_DOMAIN_ERROR),
                        reportType, null);
            }
        }

        @JavascriptInterface
        public String encryptParams(String p) {
            // Returns "" for unauthorized pages and on any failure; an empty input is replaced
            // with "", which JSONObject rejects, so the method then returns "".
            String networkAuthParams = "";
            if (!isAuthorizedPage()) {
                return networkAuthParams;
            }
            try {
                if (TextUtils.isEmpty(p)) {
                    p = "";
                }
                //获取组装参数
                JSONObject object = new JSONObject(p);
                // Both keys are required; getString throws if either is missing, and the catch
                // leaves the result empty.
                String accessCode = object.getString("accessCode");
                String authParams = object.getString("networkAuthParams");
                //业务加密密钥
                if (TextUtils.isEmpty(signKey)) {
                    signKey = ParamCipher.deriveKey(appSecret);
                }
                //组装业务参数
                networkAuthParams = RequestEncryptor.encryptAuthParams(AuthActivity.this, appId,
                        appSecret, accessCode, true, signKey, authParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return networkAuthParams;
        }

        @JavascriptInterface
        public String decryptResult(String p) {
            String mResult = "";
            if (!isAuthorizedPage()) {
                return mResult;
            }
            if (TextUtils.isEmpty(p)) {
                p = "";
            }
            // The input is decoded with signKey, not appSecret, unlike loginSuccess.
            AuthResultBean mAuthResultBean = ResponseParser.parseAuthResult(p, signKey);

            // Success requires result 0, a non-empty accessToken and a non-empty openId; anything
            // else takes the failure branch.
            if (mAuthResultBean != null && mAuthResultBean.result == 0 && !TextUtils.isEmpty(mAuthResultBean.accessToken) && !TextUtils.isEmpty(mAuthResultBean.openId)) {
                //比较token失效账号的openid与本次认证的openid是否一致
                if (!TextUtils.isEmpty(tokenAccount) && !TextUtils.isEmpty(tokenOpenid) && !tokenOpenid.equals(mAuthResultBean.openId)) {
                    pendingResult = null;
                    reportAuthLog(context, appId, appSecret,
                            "networkWAuth.do", preGetType, StateCodeDescription.CODE_JS_GATEWAYLOGIN_FAIL_INVALID_TOKEN + "",
                            "", "",
                            "token失效的账号的openid与免密认证的不一致", reportType,
                            uploadMessage);
                    //组装返回参数
                    JSONObject resultJson = LoginUtils.buildResultJson(StateCodeDescription.CODE_JS_GATEWAYLOGIN_FAIL_INVALID_TOKEN, "", "",
                            StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_JS_GATEWAYLOGIN_FAIL_INVALID_TOKEN),
                            NetworkUtil.getNetworkType(context),
                            false, OnlineTypeUtil.getOnlineType(context), Boolean.toString(false));
                    mResult = resultJson.toString();
                } else {
                    // The converted result is held until the page calls autoLoginSuccess; the page
                    // gets the status, the masked phone and whether this openId is in loginList,
                    // and the auth is confirmed with PreGetMobileManager.
                    pendingResult = AuthResultBean.toAuthResultModel(mAuthResultBean);
                    //组装返回参数
                    JSONObject resultJson = LoginUtils.buildResultJson(0, mAuthResultBean.status, LoginUtils.maskPhone(mAuthResultBean.desenPhone),
                            StateCodeDescription.getCodeDescription(0),
                            NetworkUtil.getNetworkType(context),
                            LoginUtils.containsString(loginList, mAuthResultBean.openId), OnlineTypeUtil.getOnlineType(context),
                            "");
                    String result = "";
                    String msg = "";
                    if (mAuthResultBean != null) {
                        result += mAuthResultBean.result;
                        msg = mAuthResultBean.msg;
                    }
                    reportAuthLog(context, appId, appSecret,
                            "networkWAuth.do", preGetType, result,
                            msg, LoginUtils.maskPhone(mAuthResultBean.desenPhone), msg,
                            reportType, uploadMessage);
                    PreGetMobileManager.confirmAuth(context, appId, appSecret, mAuthResultBean);
                    mResult = resultJson.toString();
                }
            } else {//认证失败
                pendingResult = null;
                String result = "";
                String msg = "";
                if (mAuthResultBean != null) {
                    result += mAuthResultBean.result;
                    msg = mAuthResultBean.msg;
                }
                reportAuthLog(context, appId, appSecret,
                        "networkWAuth.do", preGetType, result,
                        "", "", msg, reportType,
                        uploadMessage);
                // Chooses the error code: a null bean and a result 0 that lacks the token or
                // openId both become CODE_JS_GATEWAYLOGIN_FAIL, and any non-zero result is passed
                // through as is.
                int errorCode = mAuthResultBean == null ? StateCodeDescription.CODE_JS_GATEWAYLOGIN_FAIL : (mAuthResultBean.result == 0 ? StateCodeDescription.CODE_JS_GATEWAYLOGIN_FAIL : mAuthResultBean.result);
                JSONObject resultJson = LoginUtils.buildResultJson(errorCode, "", "", StateCodeDescription.getCodeDescription(errorCode),
                        NetworkUtil.getNetworkType(context),
                        false, OnlineTypeUtil.getOnlineType(context),
                        "");
                return resultJson.toString();
            }
            return mResult;
        }

        @JavascriptInterface
        public void delAccessCodeData() {
            //将内存中免密登录标识设置为null
            PreGetMobileManager.setCodeResult(null);
        }

        @JavascriptInterface
        public String getUserGUID() {
            // Like getDeviceData below, withholds the value from pages that fail isAuthorizedPage
            // by returning "".
            if (!isAuthorizedPage()) {
                return "";
            }
            return DeviceInfoUtil.getUserGUID(AuthActivity.this.context);
        }

        @JavascriptInterface
        public String getDeviceData() {
            if (!isAuthorizedPage()) {
                return "";
            }
            return RequestEncryptor.getDeviceData(AuthActivity.this.context);

        }
    }

    /**
     * Flattens the optional UploadMessage into five strings, all "" when it is null, and passes
     * everything to AsyncReporter.reportEvent in the order that method takes them.
     */
    public void reportAuthLog(Context aContext, String aAppId, String aAppSecret, String aOperatorType, String aPrefetchNumber, String aResultCode, String aUserGUID, String aMobile, String aMessage, String aReportType, UploadMessage aUploadMessage) {
        String mIsSwitch = "";
        String mTime = "";
        String mCodeResult = "";
        String mCodeMsg = "";
        String mCode = "";
        if (aUploadMessage != null) {
            mIsSwitch = aUploadMessage.isSwitch;
            mTime = aUploadMessage.time;
            mCodeMsg = aUploadMessage.codeMsg;
            mCodeResult = aUploadMessage.codeResult;
            mCode = aUploadMessage.code;
        }
        AsyncReporter.reportEvent(aContext, aAppId, aAppSecret,
                aOperatorType, aPrefetchNumber, aResultCode, aUserGUID, aMobile, mIsSwitch, mTime, aMessage,
                mCodeResult, mCodeMsg, mCode, aReportType);
    }

    private boolean isAuthorizedPage() {
        //判断当前url是否在授权域名中
        DomailListModel domainModel = DomainListManager.loadDomainModel(context);
        return DomainListManager.isDomainAllowed(currentUrl, domainModel, true) || isFileUrl(currentUrl);
    }

    private static boolean isFileUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("file://")) {
            return true;
        }
        return false;
    }
}
