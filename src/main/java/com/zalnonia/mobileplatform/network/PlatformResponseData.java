/*
 * Unwraps a platform-format reply for Net.oaRequest. getResponseData reads the body and the
 * "encrypted" header, closes the response, and expects a JSON object with "code", "message",
 * "errorKey" and "response". A success reaches IHandlerCallback.onSuccess as a map whose "data" is
 * the response text, decrypted by mSafe when the header is "1". Otherwise onError gets a map with
 * "errorKey" and "errorMsg".
 */
package com.zalnonia.mobileplatform.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.common.activity.IHandlerCallback;
import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.safe.ISafe;
import com.zalnonia.mobileplatform.common.safe.impl.NXSafeImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * 平台Response数据获取
 */
public enum PlatformResponseData {

    INSTANCE;

    private static final String TAG = "PlatformResponseData";

    private ISafe mSafe = new NXSafeImpl();

    /**
     * 获取网络数据
     *
     * @param response 网络请求返回对象
     * @param callback 回调
     */
    public void getResponseData(Response response, IHandlerCallback callback) throws IOException {

        // 获取服务器返回数据
        String result = response.body().string();
        // 是否加密 ‘0’：不加密  ‘1’  ：加密
        String encrypted = response.header("encrypted");
        // The body text and header are already held in local variables, so closing here releases
        // the response before parsing. The response must not be read again after this call.
        response.close();
        Map<String, Object> success = new HashMap<>();
        Map<String, Object> error = new HashMap<>();
        Gson gson = new Gson();

        JsonObject respObj = gson.fromJson(result, JsonObject.class);
        int code = respObj.get("code").getAsInt();
        String message = respObj.get("message").getAsString();
        String errorKey = respObj.get("errorKey").getAsString();

        // Success needs both a positive code and the exact message "success". For example, code 1
        // with the message "ok" is treated as an error, with "ok" as its errorMsg.
        if (code > 0 && message.equals("success")) {
            boolean isEncrypted = encrypted.equals("1");
            // Stays "" when "response" is JSON null, whether or not the reply is encrypted, so
            // "data" is never null on success.
            String responseData = "";
            if (isEncrypted) {
                try {
                    if (!respObj.get("response").isJsonNull()) {
                        String temp = respObj.get("response").getAsString();
                        responseData = this.mSafe.decrypt(temp);
                    }
                } catch (MobilePlatformException e) {
                    error.put("errorKey", "MobilePlatformException");
                    error.put("errorMsg", "数据解码异常");
                    // A decrypt failure ends here, so the caller gets onError only.
                    callback.onError(error);
                    return;
                }
            } else {
                if (!respObj.get("response").isJsonNull()) {
                    responseData = respObj.get("response").getAsString();
                }
            }
            success.put("data", responseData);
            callback.onSuccess(success);
        } else {
            error.put("errorKey", errorKey);
            error.put("errorMsg", message);
            callback.onError(error);
        }
    }
}
