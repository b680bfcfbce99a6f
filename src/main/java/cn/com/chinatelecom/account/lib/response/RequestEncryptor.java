/*
 * Builds the data the login page sends to the server. getDeviceData collects device facts into a
 * JSON string. buildClientData encrypts that string with ParamCipher. encryptAuthParams packs the
 * access code and auth parameters into a CryptoUtils-encrypted, MD5-signed form body.
 */
package cn.com.chinatelecom.account.lib.response;

import android.content.Context;
import android.os.Build;

import cn.com.chinatelecom.account.lib.api.AccountApi;
import cn.com.chinatelecom.account.lib.crypto.CryptoUtils;
import cn.com.chinatelecom.account.lib.crypto.ParamCipher;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 请求参数组装与加密
 */
public class RequestEncryptor {

    /**
     * 设备信息（json 字符串）
     */
    public static String getDeviceData(Context context) {
        // If any put throws, the remaining fields are skipped and the JSON built so far is
        // returned.
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", DeviceInfoUtil.getDeviceId(context));
            json.put("guid", DeviceInfoUtil.getUserGUID(context));
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("sysVersion", DeviceInfoUtil.getSysVersion());
            json.put("operator", DeviceInfoUtil.getOperatorType(context));
            json.put("networkType", DeviceInfoUtil.getNetworkType(context));
            json.put("ip", DeviceInfoUtil.getLocalIpAddr());
            json.put("mac", DeviceInfoUtil.getMac());
            json.put("appVersion", DeviceInfoUtil.getAppSelfVersion(context));
            json.put("appName", DeviceInfoUtil.getAppName(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 传给登录页的业务参数：设备信息以 appSecret 加密
     */
    public static String buildClientData(Context context, String appSecret) {
        // appSecret is used directly as the ParamCipher key, not through deriveKey. The result is
        // "" if encryption fails.
        return ParamCipher.encrypt(getDeviceData(context), appSecret);
    }

    /**
     * 组装本机号码认证请求（表单字符串，由登录页提交到 networkAuth.do）：
     * paras 为 {accessCode, authParams, deviceData, timeStamp} 以 signKey 加密，sign 为 md5(appId + paras + timeStamp + appSecret)
     */
    public static String encryptAuthParams(Context context, String appId, String appSecret, String accessCode,
                                           boolean withDeviceData, String signKey, String authParams) throws Exception {
        // One timeStamp value is used inside the encrypted JSON, in the sign and in the form, so
        // all three match.
        String timeStamp = Long.toString(System.currentTimeMillis());
        JSONObject json = new JSONObject();
        json.put("accessCode", accessCode);
        json.put("authParams", authParams);
        json.put("timeStamp", timeStamp);
        if (withDeviceData) {
            json.put("deviceData", getDeviceData(context));
        }
        // A failed encryption makes paras "", which is still signed and sent.
        String paras = CryptoUtils.encrypt(json.toString(), signKey);
        // For example, appId "a1", paras "ab12", timeStamp "1000" and appSecret "s" give
        // md5("a1ab121000s").
        String sign = CryptoUtils.md5(appId + paras + timeStamp + appSecret);
        // Only appId is URL-encoded. paras and sign are hex and timeStamp is digits, so they need
        // no encoding. Exceptions from JSON or encoding propagate to the caller.
        return "appId=" + URLEncoder.encode(appId, "UTF-8")
                + "&version=" + AccountApi.SDK_VERSION
                + "&timeStamp=" + timeStamp
                + "&paras=" + paras
                + "&sign=" + sign;
    }
}
