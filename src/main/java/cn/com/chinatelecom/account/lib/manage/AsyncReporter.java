package cn.com.chinatelecom.account.lib.manage;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.api.AccountApi;

import org.json.JSONObject;

/**
 * 业务异步回调处理类
 */
public class AsyncReporter extends BaseManager {

    /**
     * 上传埋点
     *
     * @param context           环境
     * @param appId             appId
     * @param appSecret         appSecret
     * @param operatortype      operatortype
     * @param spanid            spanid
     * @param downscrip         downscrip
     * @param authAppid         authAppid
     * @param authAppkey        authAppkey
     * @param exceptionClass    异常类名
     * @param exceptionMethod   异常方法
     * @param exceptionDescribe 异常描述
     * @param execptionType     异常类型
     * @param resultCode        错误码
     * @param msg               提示信息
     * @param reqtime           reqtime
     */
    public static void reportEvent(final Context context, final String appId, final String appSecret, final String operatortype, final String spanid,
                                   final String downscrip, final String authAppid,
                                   final String authAppkey, final String exceptionClass, final String exceptionMethod, final String exceptionDescribe, final String execptionType,
                                   final String resultCode, final String msg, final String reqtime) {

        // Fire-and-forget on the pool. Upload exceptions are logged and never reach the caller.
        runOnPool(new Runnable() {
            @Override
            public void run() {
                try {
                    AccountApi.uploadEvent(context, appId, appSecret, operatortype, spanid,
                            downscrip, authAppid, authAppkey, exceptionClass, exceptionMethod, exceptionDescribe, execptionType,
                            resultCode, msg, reqtime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 上传埋点
     *
     * @param context      环境
     * @param traceId      traceId
     * @param appId        appId
     * @param operatortype operatortype
     * @param downscrip    downscrip
     * @param spanid       spanid
     * @param paramsJson   paramsJson
     */
    public static void reportEventWithParams(final Context context, final String traceId, final String appId, final String operatortype, final String downscrip,
                                             final String spanid, final org.json.JSONObject paramsJson) {
        runOnPool(new Runnable() {
            @Override
            public void run() {
                // Unlike reportEvent, nothing here catches exceptions from the upload.
                AccountApi.uploadEventResult(context, traceId, appId, operatortype, downscrip, spanid, paramsJson);
            }
        });
    }

    /**
     * 上传埋点
     *
     * @param context              环境
     * @param traceId              traceId
     * @param operatortype         operatortype
     * @param spanid               spanid
     * @param resultJson           resultJson
     * @param exceptionResultOrder exceptionResultOrder
     */
    public static void reportResult(final Context context, final String traceId,
                                    final String operatortype, final String spanid,
                                    final String resultJson, final org.json.JSONObject exceptionResultOrder) {
        runOnPool(new Runnable() {
            @Override
            public void run() {
                // -1100000 marks "no result parsed". An empty or unparsable resultJson keeps it
                // and nothing is uploaded, as does a real result equal to that value.
                int result = -1100000;
                String msg = "";
                try {
                    org.json.JSONObject json = null;
                    if (!TextUtils.isEmpty(resultJson)) {
                        json = new org.json.JSONObject(resultJson);
                    }
                    if (json != null) {
                        // JSON without "result" gives optInt's default 0, which is uploaded.
                        // {"result":-1,"msg":"x"} uploads "-1" and "x".
                        result = json.optInt("result");
                        msg = json.optString("msg");
                    } else {
                        result = -1100000;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "";
                }
                if (result != -1100000) {
                    AccountApi.uploadEventResult(context, traceId, operatortype, spanid, Integer.toString(result), msg, exceptionResultOrder);
                }
            }
        });
    }
}
