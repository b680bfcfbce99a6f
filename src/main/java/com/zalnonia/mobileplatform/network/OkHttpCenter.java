/*
 * Sends the HTTP requests used by Net through one enum singleton. Each call builds a new
 * OkHttpClient from getClientBuilder, with 60-second connect and read timeouts and the
 * application's shared cookie jar. sendGet, sendPostJson and both encrypted POST variants enqueue
 * the request and return at once, handing the Callback to OkHttp, while sendGet4Sync blocks.
 * sendPost2Encryption always encrypts the form field "data" with mSafe; sendPost2Platform encrypts
 * only when URLConfig.encrypted is above zero and adds a signed JWT header. An encryption failure
 * never reaches the network: reportFailure delivers it through the same Callback.onFailure.
 */
package com.zalnonia.mobileplatform.network;

import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.safe.ISafe;
import com.zalnonia.mobileplatform.common.safe.impl.NXSafeImpl;
import com.zalnonia.mobileplatform.config.URLConfig;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.parkingwang.okhttp3.LogInterceptor.LogInterceptor;
import com.raltavex.okhttputil.Cookie.CookieJar;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OKHttp工具类
 *
 */
public enum OkHttpCenter {
    INSTANCE;
    // 自定义mediatype
    public static final MediaType mJSON = MediaType.parse("application/json; charset=utf-8");
    //自定义cookie
    public static CookieJar cookieJar = MyApplication.getCookieJar();
    // 调用底座的offline 加密方案
    private ISafe mSafe = new NXSafeImpl();
    /**
     * get请求
     */
    public void sendGet(String url, Callback callback) {
        OkHttpClient client = this.getClientBuilder().build();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Blocks the calling thread until the reply arrives, so on Android it must not run on the main
     * thread. The caller owns the returned Response and must close it.
     */
    public Response sendGet4Sync(String url) throws IOException {
        OkHttpClient client = this.getClientBuilder().build();
        Request request = new Request.Builder().url(url).build();
        return client.newCall(request).execute();
    }

    public void sendPost2Encryption(String url, String cookieApiToken, String data, Callback callback) {

        String encData = "";
        try {
            encData = this.mSafe.encrypt(data);
        } catch (MobilePlatformException e) {
            e.printStackTrace();
            // On an encryption failure nothing is sent, and the callback's onFailure runs
            // synchronously on the caller's thread.
            reportFailure(url, e, callback);
            return;
        }

        OkHttpClient client = this.getClientBuilder().build();

        FormBody.Builder builder = new FormBody.Builder();

        // The encrypted payload travels in the single form field "data".
        builder.add("data", encData);

        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        client.newCall(request).enqueue(callback);
    }


    /**
     * 带 JWT 令牌的平台请求
     */
    public void sendPost2Platform(String url, String data, Callback callback) {
        // 是否加密 0：不加密  >0 加密
        int isEncrypted = URLConfig.encrypted;

        String offline_data = data;
        // URLConfig.encrypted is read on every call. With 0 the raw data is sent, and the same
        // value goes out in the "encrypted" header.
        if (isEncrypted > 0) {
            try {
                offline_data = this.mSafe.encrypt(data);
            } catch (MobilePlatformException e) {
                e.printStackTrace();
                reportFailure(url, e, callback);
                return;
            }
        }

        String accountsCookie = "";

        UserInfoDao dao = new UserInfoDao(MyApplication.getContext());
        accountsCookie =(String) dao.get("accounts", "",true);


        // 令牌签发时间提前5分钟，自签发起15分钟后过期
        Date nowDate = new Date(System.currentTimeMillis() + MyApplication.serverTimeOffset);
        // MyApplication.serverTimeOffset offsets the device clock. Example: at server time 10:00 the token has
        // iat 09:55 and exp 10:10, which tolerates a clock that is a few minutes off.
        Calendar now = Calendar.getInstance();
        now.setTime(nowDate);
        now.add(Calendar.MINUTE, -5);
        Calendar after = Calendar.getInstance();
        after.setTime(now.getTime());
        after.add(Calendar.MINUTE, 15);

        String token = null;
        try {
            // The token carries the stored "accounts" string as its issuer, plus the issue and
            // expiry times computed above.
            token = Jwts.builder()
                    .signWith(SignatureAlgorithm.HS256, "YOUR_JWT_SIGNING_KEY".getBytes())
                    .setIssuedAt(now.getTime()) // 发布时间
                    .setExpiration(after.getTime()) // 过期时间
                    .setIssuer(accountsCookie)
                    .setHeaderParam("typ", "JWT")
                    .compact();
        } catch (Exception e) {
            e.printStackTrace();
        }


        OkHttpClient client = this.getClientBuilder().build();

        FormBody.Builder builder = new FormBody.Builder();

        builder.add("data", offline_data);

        Request request = new Request.Builder().url(url).post(builder.build())
                .addHeader("encrypted", String.valueOf(isEncrypted))
                .addHeader("moaToken", token)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /**
     * Builds a Call that is never executed, so that Callback.onFailure receives a non-null Call
     * for the url. The cause is wrapped in an IOException to fit the signature.
     */
    private void reportFailure(String url, MobilePlatformException e, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        callback.onFailure(this.getClientBuilder().build().newCall(request), new IOException(e));
    }

    /**
     * Json格式请求
     */
    public void sendPostJson(String url, String json, Callback callback) {
        OkHttpClient client = this.getClientBuilder().build();
        // mJSON fixes the charset to UTF-8, so json is encoded as UTF-8 whatever the platform
        // default is.
        RequestBody body = RequestBody.create(mJSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * 构造OKHttpClient.Builder
     *
     * @return okhttp3.OkHttpClient.Builder
     */


    public OkHttpClient.Builder getClientBuilder() {
        LogInterceptor logInterceptor = new LogInterceptor();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The 60-second timeouts apply to connecting and to each read. A new builder is returned
        // each time, so a caller can add settings without affecting other calls.
        builder.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).cookieJar(cookieJar);

        return builder;
    }
}
