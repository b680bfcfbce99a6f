/*
 * Turns the asynchronous OkHttpCenter calls into PlatformCallBack results. The two platfromRequest
 * overloads (an explicit token, or the stored "apitoken"), requsetJi (GET) and requestJiPostJson
 * (JSON POST) all read the same envelope, where "responsecode" 1 means success and "response"
 * carries the payload. oaRequest instead hands the raw reply to PlatformResponseData, which reads
 * the platform format. Error codes follow one scheme: -1 for transport, HTTP or server errors, -2
 * for a body that is not a valid envelope, and 5001 or 5002 for token messages; only
 * requestJiPostJson passes a server code taken from a non-2xx body. isGoodJson is the shared guard
 * that runs before any envelope field is read.
 */
package com.zalnonia.mobileplatform.network;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.common.activity.IHandlerCallback;
import com.zalnonia.mobileplatform.config.URLConfig;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.email.utils.StringUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Api接口
 *
 */
public class Net {
    private static final String TAG = "Api 请求";

    /**
     * 使用指定 token 的加密请求
     */
    public static void platfromRequest(String api, String token, JsonObject requestData, PlatformCallBack<JsonElement> callBack){
        // The explicit token is passed straight to sendPost2Encryption. These callbacks usually
        // run on an OkHttp background thread, so a PlatformCallBack that touches views must switch
        // threads itself; an encryption failure instead calls onFailure on the caller's own
        // thread.
        OkHttpCenter.INSTANCE.sendPost2Encryption(api, token, requestData.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any transport failure reaches the caller as -1 with a fixed message. This
                // includes an encryption failure that OkHttpCenter reports through onFailure.
                callBack.onError(-1, "网络错误");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // OkHttp lets a response body be read only once, so the text is kept in body
                    // and reused for both validation and parsing.
                    String body = response.body().string();
                    // The envelope must carry "responsecode" and "responsemessage"; an empty,
                    // non-JSON or envelope-less body is rejected with -2, as in requsetJi.
                    if (!isGoodJson(body)) {
                        callBack.onError(-2, "请求错误");
                        return;
                    }
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(body, JsonObject.class);
                    int responseCode = jsonObject.get("responsecode").getAsInt();
                    String responseMsg = jsonObject.get("responsemessage").getAsString();
                    // A responsecode of 1 is the success case, but the server can still signal
                    // token trouble in responsemessage. For example,
                    // {"responsecode":1,"responsemessage":"5001"} becomes onError(5001, ...),
                    // while any other message yields onSuccess with the "response" member, which
                    // Gson returns as null if that member is absent.
                    if (responseCode == 1) {
                        if (responseMsg.equals("5001")) {
                            callBack.onError(5001, "Token 过期");
                        } else if (responseMsg.equals("5002")) {
                            callBack.onError(5002, "Token 解析失败");
                        } else {
                            callBack.onSuccess(jsonObject.get("response"));
                        }
                    } else {
                        // Any responsecode other than 1 is reported as -1, with the server's own
                        // message as the text.
                        callBack.onError(-1, responseMsg);
                    }
                } else {
                    // A non-2xx HTTP status skips body parsing, and only the api path is logged
                    // here.
                    Log.w(TAG, "请求出错: " + api);
                    callBack.onError(-1, "请求出错");
                }
            }
        });
    }

    /**
     * 公共请求方法
     */

    public static void platfromRequest(String api,boolean isToken, JsonObject requestData, PlatformCallBack<JsonElement> callBack) {
        String  token = "";
        if (isToken && !api.equals(URLConfig.accountCertification)){
            UserInfoDao mUserInfoDao = new UserInfoDao(MyApplication.getContext());
           // The stored "apitoken" is read again on each call, so a token saved later is picked up
           // by the next request; when none is stored, the default "" is used.
           token =(String) mUserInfoDao.get("apitoken","",false);
        }
        OkHttpCenter.INSTANCE.sendPost2Encryption(api, token, requestData.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(-1, "网络错误");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This response handling matches the explicit-token overload, except that the
                // non-2xx log also includes the body and headers. A change to the envelope rules
                // must be made in every copy, including requsetJi and requestJiPostJson.
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (!isGoodJson(body)) {
                        callBack.onError(-2, "请求错误");
                        return;
                    }
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(body, JsonObject.class);
                    int responseCode = jsonObject.get("responsecode").getAsInt();
                    String responseMsg = jsonObject.get("responsemessage").getAsString();
                    if (responseCode == 1) {
                        if (responseMsg.equals("5001")) {
                            callBack.onError(5001, "Token 过期");
                        } else if (responseMsg.equals("5002")) {
                            callBack.onError(5002, "Token 解析失败");
                        } else {
                            callBack.onSuccess(jsonObject.get("response"));
                        }
                    } else {
                        callBack.onError(-1, responseMsg);
                    }
                } else {
                    // string() consumes the error body for logging only; the caller still receives
                    // a fixed message.
                    Log.w(TAG, "请求出错: " + api+"\n"+response.body().string()+response.headers());
                    callBack.onError(-1, "请求出错");
                }
            }
        });
    }
    /**
     * requsetJi
     */

    public static void requsetJi(String api, PlatformCallBack<JsonElement> callBack) {
        // A plain GET with no token and no encryption; the URL must already hold any query
        // parameters.
        OkHttpCenter.INSTANCE.sendGet(api,  new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(-1, "请求出错");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    // Empty, non-JSON or envelope-less bodies are rejected with -2 before any field
                    // access.
                    if (isGoodJson(body)) {
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(body, JsonObject.class);
                        int responseCode = jsonObject.get("responsecode").getAsInt();
                        String responseMsg = jsonObject.get("responsemessage").getAsString();
                        if (responseCode == 1) {
                            if (responseMsg.equals("5001")) {
                                callBack.onError(5001, "Token 过期");
                            } else if (responseMsg.equals("5002")) {
                                callBack.onError(5002, "Token 解析失败");
                            } else {
                                callBack.onSuccess(jsonObject.get("response"));
                            }
                        } else {
                            callBack.onError(-1, responseMsg);
                        }
                    } else
                        callBack.onError(-2, "请求错误");
                } else {
                    Log.w(TAG, "请求出错: " + api+"\n"+response.body().string()+response.headers());
                    callBack.onError(-1, "请求出错");
                }
            }
        });
    }
    /**
     * requestJiPostJson
     */

    public static void requestJiPostJson(String api,String param, PlatformCallBack<JsonElement> callBack) {
        // param is sent verbatim as the JSON request body, with no encryption or token.
        OkHttpCenter.INSTANCE.sendPostJson(api,param,  new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(-1, "网络错误");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (isGoodJson(body)) {
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(body, JsonObject.class);
                        int responseCode = jsonObject.get("responsecode").getAsInt();
                        String responseMsg = jsonObject.get("responsemessage").getAsString();
                        if (responseCode == 1) {
                            if (responseMsg.equals("5001")) {
                                callBack.onError(5001, "Token 过期");
                            } else if (responseMsg.equals("5002")) {
                                callBack.onError(5002, "Token 解析失败");
                            } else {
                                callBack.onSuccess(jsonObject.get("response"));
                            }
                        } else {
                            callBack.onError(-1, responseMsg);
                        }
                    } else
                        callBack.onError(-2, "请求错误");
                } else {
                    // Error responses are also parsed as an envelope, and the server's own code is
                    // passed to onError; a body without one gets the generic -1.
                    Gson gson = new Gson();
                    // 响应体只能读取一次
                    String errorBody = response.body().string();
                    // An error body that is not a valid envelope, such as an HTML error page,
                    // falls back to -1 with a fixed message.
                    if (!isGoodJson(errorBody)) {
                        callBack.onError(-1, "请求出错");
                        return;
                    }
                    JsonObject jsonObject = gson.fromJson(errorBody, JsonObject.class);
                    int responseCode = jsonObject.get("responsecode").getAsInt();
                    String responseMsg = jsonObject.get("responsemessage").getAsString();

                    // errorBody is already a String, so logging it does not read the consumed
                    // response body again.
                    Log.w(TAG, "请求出错: " + api+errorBody+response.headers());
                    Log.w(TAG, "请求出错: " + "code : " +responseCode);
                    Log.w(TAG, "请求出错: " + "msg" +responseMsg);

                    callBack.onError(responseCode, responseMsg);
                }
            }
        });
    }

    /**
     * oaRequest uses the platform format, not the responsecode envelope. OkHttpCenter adds the JWT
     * and optional encryption, and PlatformResponseData unwraps and decrypts the reply.
     */
    public static void oaRequest(String api,String param,PlatformCallBack<JsonElement> callBack){
        Log.w(TAG, "oaRequest: "+"\n"+api+"\n"+param+"\n");
        OkHttpCenter.INSTANCE.sendPost2Platform(api, param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "oaRequest: "+"\n"+api+"\n"+param+"\n"+e.getMessage());
                callBack.onError(-1, "网络错误");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                    // Only a 2xx reply is parsed. getResponseData reads and closes the body
                    // itself, so the body must not be read here first.
                    if(response.isSuccessful()){
                        PlatformResponseData.INSTANCE.getResponseData(response, new IHandlerCallback() {
                            @Override
                            public void onSuccess(Map<String, Object> data) {
                                // PlatformResponseData always stores "data" as a String, possibly
                                // decrypted, and uses "" when the server's response was JSON null.
                                String respData = (String) data.get("data");
                                Gson gson = new Gson();
                                // An empty or null "data" is a success without data, so onSuccess
                                // gets null.
                                if (!StringUtils.isNull(respData)) {
                                    Log.w(TAG, "不为空结果解析 " +respData);
                                        // The data text is parsed as any JSON value, so an object,
                                        // an array or a primitive all reach onSuccess; text that
                                        // is not JSON makes Gson throw here.
                                        JsonElement respJson = gson.fromJson(respData, JsonElement.class);
                                        callBack.onSuccess(respJson);
                                } else {
                                    callBack.onSuccess(null);
                                }
                            }

                            @Override
                            public void onError(Map<String, Object> errorData) {
                                // Server-side errors and decryption failures both arrive here with
                                // code -1, so callers can tell them apart only by errorMsg.
                                String  errorMsg = (String) errorData.get("errorMsg");
                                callBack.onError(-1,errorMsg);
                            }
                        });
                    }else{
                        Log.w(TAG, "请求出错: " + api+"\n"+response.body().string()+response.headers());
                        callBack.onError(-1, "请求出错");
                    }




            }
        });
    }

    /**
     * True only for a JSON object whose "responsecode" reads as a number and whose
     * "responsemessage" reads as a string: the envelope that platfromRequest, requsetJi and
     * requestJiPostJson read.
     */
    public static boolean isGoodJson(String json) {
        boolean r=false;
        // TextUtils.isEmpty treats null and "" alike, so both return false without any parsing.
        if(!TextUtils.isEmpty(json)){
            try {
                // Each step throws a RuntimeException on a mismatch: JsonSyntaxException for bad
                // text, IllegalStateException for a non-object such as "[1]", and
                // NullPointerException for a missing key. A quoted code still passes, since Gson
                // converts {"responsecode":"1"} to 1.
                JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                jsonObject.get("responsecode").getAsInt();
                jsonObject.get("responsemessage").getAsString();
                 r =true;
            } catch(RuntimeException e) {
            }
        }
        return r;
    }
}
