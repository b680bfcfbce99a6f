/*
 * Defines the integer result codes used across the login flow and turns any code into a Chinese
 * description. Positive 7000-range codes report page events and zero is success. Negative codes
 * report page, gateway, network-switch, client and alternative-login failures. getCodeDescription
 * maps a code through one switch and lets a non-empty caller message replace the table text; the
 * one-argument form passes an empty message, so the table text is kept.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.text.TextUtils;

public class StateCodeDescription {
    private final static String TAG = StateCodeDescription.class.getSimpleName();
    /*CTCCAuth错误码*/
    public static final int CODE_FRONT_RESULT_USERINFO = 7000;//返回登录后的用户信息
    public static final int CODE_FRONT_WEIXIN_LOGIN = 7001;//您将使用微信授权登录
    public static final int CODE_FRONT_QQ_LOGIN = 7002;//您将使用QQ授权登录
    public static final int CODE_FRONT_WEIBO_LOGIN = 7003;//您将使用微博授权登录
    public static final int CODE_FRONT_USRINFO_CHANGED = 7004;//用户信息已修改
    /**
     * Values are not declared in numeric order: 7007 sits before 7005 and 7006, so check the
     * values rather than the position when adding a code.
     */
    public static final int CODE_FRONT_CUSTOM_LOGIN = 7007;//用户选择了其他的自定义登录
    public static final int CODE_FRONT_RELOGIN = 7005;//用户修改密码，原accessToken已失效，请重新登录
    public static final int CODE_FRONT_WIFI_STATUS = 7006;//WIFI网络状态
    /**
     * The scan cancel and scan close codes have no case in getCodeDescription, so they get the
     * default text.
     */
    public static final int CODE_FRONT_QRCODE_CANCLE = 7008;//用户取消扫码
    public static final int CODE_FRONT_QRCODE_CLOSE = 7009;//用户关闭扫码页面
    public static final int CODE_FRONT_EHEALTH_LOGIN = 7010;//您将使用翼健康授权登录
    /*程序错误码*/
    public static final int CODE_SUCCESS = 0;//登录成功
    public static final int CODE_FRONT_SHOW_TOAST = -5000;//由平台定义内容，客户端直接在当前Toast输出
    public static final int CODE_FRONT_CLOSE_MYPAGE = -5001;//用户关闭我的页面
    public static final int CODE_FRONT_USER_CLOSE = -7002;//退出登录，关闭webview
    public static final int CODE_FRONT_LOGIN_FAIL = -7005;//登录认证失败
    public static final int CODE_FRONT_EXIT = -7001;//用户注销退出天翼账号
    public static final int CODE_FRONT_NEET_LOGIN = -7003;//其他需登录而未登录
    public static final int CODE_FRONT_ACCESSTOKEN_NULL = -7004;//accessToken为空


    /**
     * Shares the value 0 with CODE_SUCCESS, so the switch can list only one of them because a
     * duplicate case label would not compile. Both therefore describe as "登录成功".
     */
    public static final int CODE_JS_GATEWAYLOGIN_SUCCESS = 0;//登录成功
    public static final int CODE_JS_GATEWAYLOGIN_FAIL = -710001;//登录失败
    public static final int CODE_JS_GATEWAYLOGIN_FAIL_INVALID_TOKEN = -710002;//token失效的账号的openid与免密认证的不一致



    /**
     * Only the interrupt code has a case below; the exception and timeout codes fall through to
     * the default text.
     */
    public static final int CODE_MANAGER_SWITCH_EXCEPTION = -720001;//切换网络异常
    public static final int CODE_MANAGER_SWITCH_TIMEOUT = -720002;//切换网络超时
    public static final int CODE_MANAGER_SWITCH_INTERRUPT = -720003;//内部预判断打断

    public static final int CODE_CLIENT_SENDSMS_FAIL = -7994; // 发送短信失败
    public static final int CODE_CLIENT_IMSI_FAIL = -7995; //IMSI获取失败
    public static final int CODE_CLIENT_OPERATOR_FAIL = -7996; //IMSI判断运营商类型失败
    public static final int CODE_CLIENT_APP_NOTEXIST = -7997; //应用不存在
    public static final int CODE_CLIENT_PARAMS_ERROR = -7998; //请求参数错误
    public static final int CODE_CLIENT_NET_ERROR = -7999; //其他错误
    public static final int CODE_CLIENT_REQUEST_FAIL = -8000; //网络错误（非200）
    public static final int CODE_CLIENT_UNNET_ERROR = -8100; //网络错误（无可用网络连接）
    public static final int CODE_CLIENT_SWITCH_FAIL = -8101;  //获取失败(切换失败)
    public static final int CODE_CLIENT_RESULT_FAIL = -8102;  //获取失败


    /**
     * All three have cases below, so a new constant must not reuse any value already listed there,
     * since the compiler rejects duplicate case labels.
     */
    public static final int CODE_BASIC_APP_CLICK = -8994014;  //用户点击了其他登录方式
    public static final int CODE_BASIC_APP_NULL = -8994015;  //其他登录方式(null)
    public static final int CODE_BASIC_APP_AUTO_FAIL = -899405;  //网关认证失败

    public static final int CODE_VERIFY_DOMAIN_ERROR = -730001;//取号可信域校验失败

    /**
     * Returns message when it is non-empty, otherwise the table text for code, and unknown codes
     * give "未知原因". For example, (-7999, null) gives "其他错误" and (-7999, "timeout") gives "timeout".
     */
    public static String getCodeDescription(int code, String message) {
        String result = "";
        // The switch runs even when a message will replace its result. Case order has no effect
        // because each case ends with break.
        switch (code) {
            case CODE_SUCCESS:
                result = "登录成功";
                break;
            case CODE_CLIENT_APP_NOTEXIST:
                result = "应用不存在";
                break;
            case CODE_CLIENT_PARAMS_ERROR:
                result = "请求参数错误";
                break;
            case CODE_CLIENT_IMSI_FAIL:
                result = "IMSI获取失败";
                break;
            case CODE_CLIENT_OPERATOR_FAIL:
                result = "IMSI判断运营商类型失败";
                break;
            case CODE_CLIENT_REQUEST_FAIL:
                result = "网络错误（非200）";
                break;
            case CODE_FRONT_NEET_LOGIN:
                result = "其他需登录而未登录";
                break;
            case CODE_FRONT_RESULT_USERINFO:
                result = "返回登录后的用户信息";
                break;
            case CODE_FRONT_ACCESSTOKEN_NULL:
                result = "accessToken为空";
                break;
            case CODE_CLIENT_NET_ERROR:
                result = "其他错误";
                break;
            case CODE_FRONT_EXIT:
                result = "用户注销退出天翼账号";
                break;
            case CODE_FRONT_USER_CLOSE:
                result = "退出登录，关闭webview";
                break;
            case CODE_FRONT_LOGIN_FAIL:
                result = "登录认证失败";
                break;
            case CODE_FRONT_SHOW_TOAST:
                result = "由平台定义内容，客户端直接在当前Toast输出";
                break;
            case CODE_FRONT_CLOSE_MYPAGE:
                result = "用户关闭我的页面";
                break;
            case CODE_FRONT_WEIXIN_LOGIN:
                result = "您将使用微信授权登录";
                break;
            case CODE_FRONT_QQ_LOGIN:
                result = "您将使用QQ授权登录";
                break;
            case CODE_FRONT_WEIBO_LOGIN:
                result = "您将使用微博授权登录";
                break;
            case CODE_FRONT_CUSTOM_LOGIN:
                result = "用户选择了其他的自定义登录";
                break;
            case CODE_FRONT_USRINFO_CHANGED:
                result = "用户信息已修改";
                break;
            case CODE_FRONT_RELOGIN:
                result = "用户修改密码，原accessToken已失效，请重新登录";
                break;
            case CODE_FRONT_WIFI_STATUS:
                result = "WIFI网络状态";
                break;
            case CODE_CLIENT_UNNET_ERROR:
                result = "网络错误（无可用网络连接）";
                break;
            case CODE_CLIENT_SWITCH_FAIL:
                result = "获取失败(切换失败)";
                break;
            case CODE_CLIENT_RESULT_FAIL:
                result = "获取失败";
                break;
            case CODE_CLIENT_SENDSMS_FAIL:
                result = "发送短信失败";
                break;

            case CODE_JS_GATEWAYLOGIN_FAIL:
                result = "登录失败";
                break;
            case CODE_JS_GATEWAYLOGIN_FAIL_INVALID_TOKEN:
                result = "token失效的账号的openid与免密认证的不一致";
                break;
            case CODE_FRONT_EHEALTH_LOGIN:
                result = "您将使用翼健康授权登录";
                break;
            case CODE_MANAGER_SWITCH_INTERRUPT:
                result = "内部预判断打断";
                break;
            case CODE_VERIFY_DOMAIN_ERROR:
                result = "取号可信域校验失败";
                break;
            case CODE_BASIC_APP_NULL:
                result = "其他登录方式(null)";
                break;
            case CODE_BASIC_APP_CLICK:
                result = "用户点击了其他登录方式";
                break;
            case CODE_BASIC_APP_AUTO_FAIL:
                result = "网关认证失败";
                break;

            // Reached by any code without a case, including 7008, 7009, -720001 and -720002.
            default:
                result = "未知原因";
                break;
        }
        // A null or empty message keeps the table text; any other message, even one made only of
        // whitespace, replaces it.
        if (!TextUtils.isEmpty(message)) {
            result = message;
        }
        return result;
    }

    /**
     * Passes an empty message, so the result is always the table text or the default.
     */
    public static String getCodeDescription(int code) {
        return getCodeDescription(code, "");
    }
}
