/*
 * Sends every request to the account open platform and returns the parsed result. Most endpoints
 * go through post: signed adds appId, timeStamp, version and a sign to the caller's parameters,
 * then request sends them as an OkHttp form POST and returns an HttpResponse. The pre-fetch calls
 * and uploadEventResult call request directly, with a caller-supplied url and, for pre-fetch, a
 * caller-supplied sign and an optional Network. getAuthData and getMyPageUrl send nothing; they
 * return a host url with the signed parameters in its query string. getHost is read on every call,
 * so a changed system property affects the next request.
 */
package cn.com.chinatelecom.account.lib.api;

import android.content.Context;
import android.net.Network;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.crypto.CryptoUtils;
import cn.com.chinatelecom.account.lib.model.DomailListModel;
import cn.com.chinatelecom.account.lib.model.PreGetMobileResModel;
import cn.com.chinatelecom.account.lib.model.QQVerifyResult;
import cn.com.chinatelecom.account.lib.model.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.model.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.response.http.HttpResponse;
import cn.com.chinatelecom.account.lib.response.parser.ResponseParser;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.OnlineTypeUtil;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 天翼账号开放平台接口：请求参数签名为 md5(appId + appSecret + timeStamp)，响应交给 ResponseParser 解析
 */
public class AccountApi {

    /**
     * Sent as the "version" form field by signed, as the CtaSdk header by getHeaders, and in the
     * form built by RequestEncryptor.encryptAuthParams.
     */
    public static final String SDK_VERSION = "v3.2.2";

    /**
     * Shared by every request. Per-network variants are derived from it with newBuilder, so they
     * keep the same 10-second connect and read timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    /**
     * 开放平台地址；系统属性 ctaccount.host 可指向其他地址
     */
    public static String getHost() {
        // The property is read on each call rather than cached, so setting it at runtime redirects
        // every later post, page url and login page url.
        return System.getProperty("ctaccount.host", "http://auth.example");
    }

    /**
     * 请求头参数（附加在登录页的 UserAgent 后）
     */
    public static Map<String, String> getHeaders(Context context) {
        // The LinkedHashMap keeps insertion order, so CtaSdk always comes before OnlineType.
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("CtaSdk", SDK_VERSION);
        headers.put("OnlineType", OnlineTypeUtil.getOnlineType(context));
        return headers;
    }

    /**
     * 获取域名配置
     */
    public static DomailListModel requestDomainList(Context context, String appId, String appSecret) {
        // Null params is allowed: signed then sends only appId, timeStamp, version and sign.
        return ResponseParser.parseDomainList(post(context, appId, appSecret, "/openapi/sdk/getDomainList.do", null));
    }

    /**
     * 预取号
     */
    public static PreGetMobileResModel preGetMobile(Context context, String appId, String appKey, String sign, String networkType,
                                                    String idc, String url, boolean re, Network network) {
        // This form is not passed through signed. The sign comes from the caller, and the
        // timeStamp below is taken here independently of whatever time the caller used to build
        // that sign.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appId", appId);
        params.put("networkType", networkType);
        // A null idc is sent as an empty value, so the field is always present.
        params.put("idc", idc == null ? "" : idc);
        params.put("operator", DeviceInfoUtil.getOperatorType(context));
        params.put("timeStamp", Long.toString(System.currentTimeMillis()));
        params.put("sign", sign);
        // url is a full address, not a path under getHost. appKey goes to the parser together with
        // the response.
        return ResponseParser.parsePreGetMobile(request(url, params, network), appKey);
    }

    /**
     * 预取号（跳转后的地址）
     */
    public static PreGetMobileResModel preGetMobileFromUrl(Context context, String appId, String appKey, String url, String sign, Network network) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appId", appId);
        params.put("timeStamp", Long.toString(System.currentTimeMillis()));
        params.put("sign", sign);
        // Same as preGetMobile but with only appId, timeStamp and sign, for the address the server
        // redirected to.
        return ResponseParser.parsePreGetMobile(request(url, params, network), appKey);
    }

    /**
     * 确认认证结果（响应不处理）
     */
    public static void confirmAuth(Context context, String appId, String appKey, String confirmCode) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("confirmCode", confirmCode);
        // The HttpResponse is discarded, so a failed confirmation is not reported to the caller.
        post(context, appId, appKey, "/openapi/networkauth/confirmAuth.do", params);
    }

    /**
     * 扫码登录页面地址
     */
    public static String getAuthData(Context context, String appId, String appKey, String sdkToken, String ticket) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("accessToken", sdkToken);
        // A null ticket becomes "uuid=" with an empty value.
        params.put("uuid", ticket == null ? "" : ticket);
        // encode URL-encodes every key and value, so characters such as '&' or '+' in a token
        // cannot split the query. The timeStamp and sign are fixed when the url is built.
        return getHost() + "/openapi/qrcode/authPage.do?" + encode(signed(appId, appKey, params));
    }

    /**
     * 我的号码页面地址
     */
    public static String getMyPageUrl(Context context, String appId, String appKey, String accessToken) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("accessToken", accessToken);
        return getHost() + "/openapi/mypage/index.do?" + encode(signed(appId, appKey, params));
    }

    public static WeChatVerifyResult verifyWeChat(Context context, String appId, String appKey, String ticket, String appWxid) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("weChatCode", ticket);
        params.put("weChatAppId", appWxid);
        return ResponseParser.parseWeChatVerify(post(context, appId, appKey, "/openapi/social/weChatCodeVerify.do", params));
    }

    public static WeChatVerifyResult verifyWeChatWithToken(Context context, String appId, String appKey, String weChatToken,
                                                           String appWxid, String weChatOpenId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("weChatToken", weChatToken);
        params.put("weChatAppId", appWxid);
        // A null openId is sent as an empty string. The original, possibly null, value is still
        // passed to the parser below.
        params.put("weChatOpenId", weChatOpenId == null ? "" : weChatOpenId);
        // Besides the response, the token and openId that were sent are handed to the parser.
        return ResponseParser.parseWeChatVerifyWithIds(post(context, appId, appKey, "/openapi/social/weChatTokenVerify.do", params),
                weChatToken, weChatOpenId);
    }

    public static QQVerifyResult verifyQQ(Context context, String appId, String appKey, String qqToken) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("qqToken", qqToken);
        return ResponseParser.parseQQVerify(post(context, appId, appKey, "/openapi/social/qqVerify.do", params));
    }

    public static WeiboVerifyResult verifyWeibo(Context context, String appId, String appKey, String weiboToken) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("weiboToken", weiboToken);
        return ResponseParser.parseWeiboVerify(post(context, appId, appKey, "/openapi/social/weiboVerify.do", params));
    }

    /**
     * 免登安全接口：返回响应的 json 文本，请求失败时返回带错误码的 json
     */
    public static String getResponseLN(Context context, String appId, String appKey, Map<String, String> extra, String accessToken) {
        // extra goes in first, so the accessToken put afterwards replaces any accessToken in
        // extra. In signed, any extra key named sign is also replaced by the computed sign.
        Map<String, String> params = new LinkedHashMap<>();
        if (extra != null) {
            params.putAll(extra);
        }
        params.put("accessToken", accessToken == null ? "" : accessToken);
        HttpResponse response = post(context, appId, appKey, "/openapi/unifyLessLogin/safe.do", params);
        // request leaves statusCode at -1 on any exception, so network failures take the fallback
        // below as well as non-200 replies and empty bodies.
        if (response.statusCode == 200 && !TextUtils.isEmpty(response.body)) {
            return response.body;
        }
        // The fallback JSON has the same result and msg keys as a server reply, so callers can
        // parse either one the same way.
        JSONObject json = new JSONObject();
        try {
            json.put("result", StateCodeDescription.CODE_CLIENT_REQUEST_FAIL);
            json.put("msg", StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_REQUEST_FAIL));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 上传埋点
     */
    public static void uploadEvent(Context context, String appId, String appSecret, String operatorType, String spanid,
                                   String downscrip, String authAppid, String authAppkey, String exceptionClass,
                                   String exceptionMethod, String exceptionDescribe, String execptionType,
                                   String resultCode, String msg, String reqtime) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("operatorType", operatorType);
        params.put("spanid", spanid);
        params.put("downscrip", downscrip);
        params.put("authAppid", authAppid);
        params.put("authAppkey", authAppkey);
        params.put("exceptionClass", exceptionClass);
        params.put("exceptionMethod", exceptionMethod);
        params.put("exceptionDescribe", exceptionDescribe);
        params.put("execptionType", execptionType);
        params.put("resultCode", resultCode);
        params.put("msg", msg);
        params.put("reqtime", reqtime);
        // deviceId is added here rather than by the caller, so every event is tagged with this
        // device's GUID.
        params.put("deviceId", DeviceInfoUtil.getUserGUID(context));
        post(context, appId, appSecret, "/openapi/sdk/uploadEvent.do", params);
    }

    /**
     * 上传埋点（附加 json 参数）
     */
    public static void uploadEventResult(Context context, String traceId, String appId, String operatorType, String downscrip,
                                         String spanid, JSONObject paramsJson) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("traceId", traceId);
        params.put("appId", appId);
        params.put("operatorType", operatorType);
        params.put("downscrip", downscrip);
        params.put("spanid", spanid);
        params.put("params", paramsJson == null ? "" : paramsJson.toString());
        // Unlike post, this sends no sign and no appSecret; only the given fields reach the
        // server.
        request(getHost() + "/openapi/sdk/uploadEventResult.do", params, null);
    }

    /**
     * 签名后的 POST 请求（开放平台地址下的 path）
     */
    public static HttpResponse post(Context context, String appId, String appSecret, String path, Map<String, String> params) {
        // Any failure is reported through the returned HttpResponse (statusCode -1), never as an
        // exception.
        return request(getHost() + path, signed(appId, appSecret, params), null);
    }

    /**
     * Key order is appId, timeStamp, version, then the caller's params, then sign. For example,
     * appId "a1", appSecret "s" and timeStamp "1000" give sign = md5("a1s1000"). The caller's
     * params are not part of the sign.
     */
    private static Map<String, String> signed(String appId, String appSecret, Map<String, String> params) {
        Map<String, String> all = new LinkedHashMap<>();
        String timeStamp = Long.toString(System.currentTimeMillis());
        all.put("appId", appId);
        all.put("timeStamp", timeStamp);
        all.put("version", SDK_VERSION);
        if (params != null) {
            all.putAll(params);
        }
        // The same timeStamp string is both sent and signed, so the server can recompute md5(appId
        // + appSecret + timeStamp).
        all.put("sign", CryptoUtils.md5(appId + appSecret + timeStamp));
        return all;
    }

    /**
     * Joins entries as key=value pairs separated by '&', in map order. A null value is written as
     * an empty string, and URLEncoder turns spaces into '+'.
     */
    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 表单 POST；network 不为空时经该网络（蜂窝网络）的 socket 发送。失败时状态码为 -1
     */
    private static HttpResponse request(String url, Map<String, String> params, Network network) {
        // These defaults are what the caller gets whenever building, sending or reading the call
        // throws.
        HttpResponse response = new HttpResponse();
        response.statusCode = -1;
        response.body = "";
        try {
            // With a Network, the socket factory forces the connection onto that network. The
            // fresh ConnectionPool keeps its sockets out of the shared client's pool, so they are
            // not reused by calls on the default network.
            OkHttpClient client = network != null
                    ? CLIENT.newBuilder().connectionPool(new ConnectionPool())
                    .socketFactory(network.getSocketFactory()).build() : CLIENT;
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            Response resp = client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute();
            response.statusCode = resp.code();
            // body().string() reads the whole body before close releases the connection.
            response.body = resp.body() != null ? resp.body().string() : "";
            resp.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
