/*
 * Acts as the single entry point of the authentication library: callers get the shared instance,
 * call init with an appKey and appSecret, then open login, QR-code or account pages, or make
 * direct device, switch and token checks. Every public method reads the static appKey and
 * appSecret that init stores. The auth page path first calls resolveMobileResult, which reads a
 * cached pre-fetched mobile result or starts a background fetch. It then reports an event,
 * launches AuthActivity with the credentials and a status flag, and parks the caller's listener in
 * a static field. setLoginResult later delivers the outcome to that stored listener.
 */
package cn.com.chinatelecom.account.lib.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.manage.AsyncReporter;
import cn.com.chinatelecom.account.lib.manage.DeviceManager;
import cn.com.chinatelecom.account.lib.manage.DomainListManager;
import cn.com.chinatelecom.account.lib.manage.InitManager;
import cn.com.chinatelecom.account.lib.manage.PreGetMobileManager;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.com.chinatelecom.account.lib.model.CodeResultModel;
import cn.com.chinatelecom.account.lib.model.QQVerifyResult;
import cn.com.chinatelecom.account.lib.model.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.model.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.model.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.model.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.ui.AuthActivity;
import cn.com.chinatelecom.account.lib.ui.QrCodeWebViewActivity;
import cn.com.chinatelecom.account.lib.ui.WebViewActivity;
import cn.com.chinatelecom.account.lib.utils.OnlineTypeUtil;
import cn.com.chinatelecom.account.lib.utils.RsaKeys;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 统一认证请求类
 */
public class CtAuth {

    /**
     * 第三方开发者证书 appId
     */
    private volatile static String appKey;

    /**
     * 第三方开发者证书 appSecret
     */
    private volatile static String appSecret;

    /**
     * Holds the listener from the most recent openAuthActivity call; each later call replaces it,
     * and setLoginResult delivers every outcome only to whichever listener is stored at that
     * moment.
     */
    private static AuthResultListener authResultListener;

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a reference
     * to a half-built object.
     */
    private static volatile CtAuth instance;

    private static final String TAG = CtAuth.class.getSimpleName();

    /**
     * Guards one-time setup, so repeated init calls update the credentials but do not redo the
     * setup work.
     */
    private static boolean initialized = false;

    /**
     * Status handed to AuthActivity as "getMobileResult": 0 when a cached pre-fetch result carries
     * an operator type, -1 otherwise.
     */
    public static int mGetMobileResult = -1;

    /**
     * 创建 CtAuth Instance
     *
     * @return CtAuth
     */
    public static CtAuth getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (CtAuth.class) {
                if (instance == null)
                    instance = new CtAuth();
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context   上下文
     * @param appKey    第三方开发者证书 appId
     * @param appSecret 第三方开发者证书 appSecret
     */
    public void init(Context context, String appKey, String appSecret) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null!");
        }
        if (appSecret == null) {
            throw new IllegalArgumentException("appSecret must not be null!");
        }
        // Credentials are overwritten on every call, even after setup has run, so a later init
        // with new keys affects every following request.
        CtAuth.appKey = appKey;
        CtAuth.appSecret = appSecret;
        // InitManager and the domain list fetch run only on the first successful init; later calls
        // change just the stored keys.
        if (!initialized) {
            InitManager initManager = new InitManager();
            initManager.initialize(context, CtAuth.appKey, CtAuth.appSecret);
            DomainListManager.fetchDomainListAsync(context, appKey, appSecret);
            initialized = true;
        }
    }

    /**
     * 拉起认证页面（快速认证）
     *
     * @param context        上下文
     * @param authResultListener 认证结果接口
     */
    public void openAuthActivity(Context context, AuthResultListener authResultListener) {
        openAuthActivity(context, null, null, authResultListener);
    }

    /**
     * 拉起认证页面（常规认证）
     *
     * @param context        上下文
     * @param hasat          hasat
     * @param loginList      登录优先顺序
     * @param authResultListener 认证结果接口
     */
    public void openAuthActivity(Context context, String hasat, ArrayList<String> loginList, AuthResultListener authResultListener) {
        // Both credentials must already be set by init, otherwise this throws before anything is
        // reported or launched.
        if (appKey == null || appSecret == null) {
            throw new IllegalArgumentException("Please call the init method");
        }
        // Must run before the intent is built, because it sets mGetMobileResult, which goes into
        // the extras a few lines below.
        resolveMobileResult(context);
        // Reports the "openAuthActivity" event with the stored credentials before the page starts.
        AsyncReporter.reportEvent(context, appKey, appSecret, "openAuthActivity", "1", "", "", "", "", "", "", "", "", "", "3");
        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra("appId", appKey);
        intent.putExtra("appSecret", appSecret);
        intent.putExtra("hasat", hasat);
        intent.putStringArrayListExtra("loginList", loginList);
        // When a background prefetch was just started, this still carries -1, because the thread
        // does not write mGetMobileResult.
        intent.putExtra("getMobileResult", mGetMobileResult);
        context.startActivity(intent);
        // The listener is stored after startActivity returns; setLoginResult reads this field when
        // the result arrives.
        CtAuth.authResultListener = authResultListener;// 传递回调
    }

    /**
     * 拉起认证页面
     *
     * @param context        上下文
     * @param hasat          hasat
     * @param loginList      登录优先顺序
     * @param mapParams      附加参数
     * @param authResultListener 认证结果接口
     */
    public void openAuthActivity(Context context, String hasat, ArrayList<String> loginList, HashMap<String, String> mapParams, AuthResultListener authResultListener) {
        if (appKey == null || appSecret == null) {
            throw new IllegalArgumentException("Please call the init method");
        }
        resolveMobileResult(context);
        AsyncReporter.reportEvent(context, appKey, appSecret, "openAuthActivity", "1", "", "", "", "", "", "", "", "", "", "3");
        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra("appId", appKey);
        intent.putExtra("appSecret", appSecret);
        intent.putExtra("hasat", hasat);
        intent.putExtra("getMobileResult", mGetMobileResult);
        // Only these four keys are read from mapParams; any other entries are ignored. A missing
        // key yields a null extra.
        if (mapParams != null) {
            String loginMode = mapParams.get("loginMode");
            String modifyAccount = mapParams.get("modifyAccount");
            String tokenAccount = mapParams.get("tokenAccount");
            String tokenOpenid = mapParams.get("tokenOpenid");
            intent.putExtra("loginMode", loginMode);
            intent.putExtra("modifyAccount", modifyAccount);
            intent.putExtra("tokenAccount", tokenAccount);
            intent.putExtra("tokenOpenid", tokenOpenid);
        }
        intent.putStringArrayListExtra("loginList", loginList);
        context.startActivity(intent);
        CtAuth.authResultListener = authResultListener;// 传递回调
    }

    /**
     * 认证结果设置
     *
     * @param entity     认证结果
     * @param isBasicApp 是否为基础版App
     */
    public static void setLoginResult(AuthResultModel entity, boolean isBasicApp) {

        // With no stored listener, the result is dropped silently.
        if (authResultListener != null) {
            // A basic app always receives onCustomDeal, never onSuccess or onFail. A null entity
            // is mapped to CODE_BASIC_APP_NULL and its description.
            if (isBasicApp) {
                if (entity != null) {
                    authResultListener.onCustomDeal(entity.result, entity.msg);
                } else {
                    authResultListener.onCustomDeal(StateCodeDescription.CODE_BASIC_APP_NULL,
                            StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_BASIC_APP_NULL));
                }
            } else {
                // Result code 0 is the only success value. For example, an entity with result 0
                // goes to onSuccess, while result 1 goes to onFail with that same entity.
                if (entity != null && entity.result == 0) {
                    authResultListener.onSuccess(entity);
                } else if (entity != null) {
                    authResultListener.onFail(entity);
                } else if (entity == null) {
                    // A null result still reaches onFail, as a freshly built AuthResultModel, so
                    // the caller always gets a callback.
                    authResultListener.onFail(new AuthResultModel());
                }
            }

        }

    }

    /**
     * 认证预取号
     *
     * @param context         上下文
     * @param bussinessType   业务类型
     * @param preCodeListener 认证预取号回调函数
     */
    public void getPreCode(Context context, String bussinessType, PreCodeListener preCodeListener) {
        // Uses the stored credentials without checking them, so it depends on init having been
        // called first.
        PreGetMobileManager preGetMobileManager = new PreGetMobileManager();
        preGetMobileManager.requestPreCode(context, appKey, appSecret, bussinessType, preCodeListener);
    }

    /**
     * 二维码登录
     *
     * @param context     上下文
     * @param accessToken token
     * @param uuid        uuid
     * @param ctListener  回调函数
     */
    public void openQrCodeLoginActivity(Context context, String accessToken, String uuid, CtListener ctListener) {
        // Fails early when the context is null, or when the token is empty and a listener is
        // present; in those cases the listener receives null. An empty token with no listener
        // passes this check but is stopped by the next one.
        if (context == null || (TextUtils.isEmpty(accessToken) && ctListener != null)) {
            if (ctListener != null)
                ctListener.onCallBack(null);
            return;
        }
        // Nothing launches without a listener. For example, a valid context and token with a null
        // listener returns without any action.
        if (ctListener != null) {
            String url = PreGetMobileManager.getAuthData(context, appKey, appSecret, accessToken, uuid);
            Intent intent = new Intent(context, QrCodeWebViewActivity.class);
            intent.putExtra("requestUrl", url);
            context.startActivity(intent);
            // The static field is how QrCodeWebViewActivity finds the callback; each call replaces
            // the one set before.
            QrCodeWebViewActivity.listener = ctListener;
        }
    }

    /**
     * 拉起我的号码版面
     *
     * @param context     上下文
     * @param accessToken token
     * @param ctListener  回调
     */
    public void openMyPageActivity(Context context, String accessToken, CtListener ctListener) {
        // Same early-exit rules as the QR-code login: null context, or empty token with a
        // listener, leads to a null callback.
        if (context == null || (TextUtils.isEmpty(accessToken) && ctListener != null)) {
            if (ctListener != null)
                ctListener.onCallBack(null);
            return;
        }
        if (ctListener != null) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("thirdAppId", appKey);
            intent.putExtra("thirdAppSecret", appSecret);
            intent.putExtra("accessToken", accessToken);
            context.startActivity(intent);
            // WebViewActivity reads this static listener; setting it replaces any earlier caller's
            // callback.
            WebViewActivity.listener = ctListener;
        }
    }

    /**
     * 解析预取号结果
     *
     * @param context 上下文
     */
    private void resolveMobileResult(Context context) {
        // Reset first, so a status left over from an earlier call never carries into this request.
        mGetMobileResult = -1;
        CodeResultModel codeResultModel = PreGetMobileManager.getCodeResult();
        // A missing cached result and a result without an operator type are treated alike: both
        // count as "not pre-fetched".
        if (codeResultModel == null || (codeResultModel != null && TextUtils.isEmpty(codeResultModel.operatorType))) {
            boolean isCellOn = OnlineTypeUtil.isCellularOn(context);
            if (!isCellOn) {
                mGetMobileResult = -1;
            } else {
                // The fetch is started but not awaited, so the status stays -1 for the current
                // launch.
                prefetchMobileData(context);
            }
        } else if (codeResultModel != null && !TextUtils.isEmpty(codeResultModel.operatorType)) {
            mGetMobileResult = 0;
        }
    }

    /**
     * 预取号
     *
     * @param context 上下文
     */
    private void prefetchMobileData(Context context) {
        // The number request runs on a new plain thread so the caller, typically on the UI thread,
        // is not blocked by it.
        new Thread() {
            @Override
            public void run() {
                PreGetMobileManager preGetMobileManager = new PreGetMobileManager();
                preGetMobileManager.requestMobileNumber(context, appKey, appSecret);
            }
        }.start();
    }

    /**
     * 关闭WebViewActivity页面
     */
    public void closeWebViewActivity() {
        try {
            // Only finishes the WebViewActivity that reports itself as current; any exception from
            // finishing is caught and printed.
            if (WebViewActivity.getCurrentActivity() != null) {
                WebViewActivity.getCurrentActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取免密设备列表
     *
     * @param context     上下文
     * @param accessToken accessToken
     * @return 设备列表结果
     */
    public UserDeviceInfoResModel getAllUserDeviceInfo(Context context, String accessToken) {
        // The device and switch calls below hand the stored credentials and the caller's token
        // straight to DeviceManager and return its result model unchanged.
        return DeviceManager.getAllDevices(context, appKey, appSecret, accessToken);
    }

    /**
     * 删除全部设备
     *
     * @param context     上下文
     * @param accessToken accessToken
     * @return 删除结果
     */
    public UserDeviceInfoResModel deleteAllUserDeviceInfo(Context context, String accessToken) {
        return DeviceManager.deleteAllDevices(context, appKey, appSecret, accessToken);
    }

    /**
     * 删除指定设备
     *
     * @param context     上下文
     * @param accessToken accessToken
     * @param deviceId    设备id
     * @return 删除结果
     */
    public UserDeviceInfoResModel deleteUserDeviceInfo(Context context, String accessToken, String deviceId) {
        return DeviceManager.deleteDevice(context, appKey, appSecret, accessToken, deviceId);
    }

    /**
     * 查询开关
     *
     * @param context     上下文
     * @param accessToken accessToken
     * @return 开关状态结果
     */
    public SwitchStatusResModel querySwitchStatus(Context context, String accessToken) {
        return DeviceManager.querySwitch(context, appKey, appSecret, accessToken);
    }

    /**
     * 设置开关
     *
     * @param context     上下文
     * @param accessToken accessToken
     * @param status      开关状态
     */
    public SwitchStatusResModel setUserSwitchStatus(Context context, String accessToken, String status) {
        return DeviceManager.setSwitch(context, appKey, appSecret, accessToken, status);
    }

    /**
     * 通过微信的 code 获取手机号码等信息
     *
     * @param context     上下文
     * @param weChatCode  微信 code
     * @param weChatAppId 在微信开放平台申请的应用 appId
     * @return 校验结果
     */
    public WeChatVerifyResult weChatCodeVerify(Context context, String weChatCode, String weChatAppId) {
        // The WeChat, QQ and Weibo checks pass the stored credentials and the platform token or
        // code through to PreGetMobileManager and return its verify result as is.
        return PreGetMobileManager.verifyWeChat(context, appKey, appSecret, weChatCode, weChatAppId);
    }

    /**
     * 通过微信的 openid、Token 获取手机号码等信息
     *
     * @param context      上下文
     * @param weChatToken  微信Token
     * @param weChatAppId  在微信开放平台申请的应用 appId
     * @param weChatOpenId 微信openid
     * @return 校验结果
     */
    public WeChatVerifyResult weChatTokenVerify(Context context, String weChatToken, String weChatAppId, String weChatOpenId) {
        return PreGetMobileManager.verifyWeChatWithToken(context, appKey, appSecret, weChatToken, weChatAppId, weChatOpenId);
    }

    /**
     * 通过QQ的 accessToken 获取手机号码等信息
     *
     * @param context 上下文
     * @param qqToken QQ的 accessToken
     * @return 校验结果
     */
    public QQVerifyResult qqTokenVerify(Context context, String qqToken) {
        return PreGetMobileManager.verifyQQ(context, appKey, appSecret, qqToken);
    }

    /**
     * 通过微博的 accessToken 获取手机号码等信息
     *
     * @param context    上下文
     * @param weiboToken 微博的 accessToken
     * @return 校验结果
     */
    public WeiboVerifyResult weiboVerify(Context context, String weiboToken) {
        return PreGetMobileManager.verifyWeibo(context, appKey, appSecret, weiboToken);
    }

    /**
     * 打开debug模式
     *
     * @param isDebugMode 是否开启debug模式
     */
    public void setDebugMode(boolean isDebugMode) {
        // Only flips the static RsaKeys.enabled flag; the effect depends on where RsaKeys reads
        // it.
        RsaKeys.enabled = isDebugMode;
    }

    /**
     * 统一认证免登安全接口
     *
     * @param context     上下文
     * @param accessToken 天翼账号 accessToken
     * @return 结果json对象
     */
    public JSONObject unifyLessLoginSafe(Context context, String accessToken) {
        // Returns the JSON object built by PreGetMobileManager for this accessToken without any
        // further processing.
        return PreGetMobileManager.fetchJsonResponse(context, appKey, appSecret, accessToken);
    }
}
