/*
 * Sets up process-wide state at app start: Realm, the telecom one-key login SDK keyed from
 * manifest meta-data, an Activity registry in ActivityCollector, and a one-time fetch of the
 * server clock into serverTimeOffset. Static accessors then share the application Context, one
 * lazily created CookieJar whose cookies also feed image request headers, a single
 * LocalH5Downloader, and a main-thread heartbeat that startHeartBeat and endHeartBeat switch on
 * and off.
 */
package com.zalnonia.mobileplatform.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.gson.JsonElement;
import com.raltavex.okhttputil.Cookie.CookieJar;
import com.zalnonia.mobileplatform.common.activity.ActivityCollector;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.network.PlatformCallBack;

import com.zalnonia.mobileplatform.business.activity.common.download.localh5.LocalH5Downloader;

import okhttp3.Cookie;

/**
 * 应用入口：全局 Context、共用的 Cookie、与服务器的时间差、心跳。
 */
public class MyApplication extends Application {

    /** 心跳间隔（毫秒） */
    private static final long HEART_BEAT_INTERVAL = 60 * 1000;

    /**
     * Set in onCreate, so getContext returns null before the Application has been created.
     */
    private static Context context;
    private static CookieJar cookieJar;
    private static Handler heartBeatHandler;

    /** 是否从门户账号登录（天翼登录为 false） */
    public static boolean isFromPortal = false;
    /** 服务器时间减本机时间（毫秒），生成 JWT 时使用 */
    public static long serverTimeOffset = 0;

    /**
     * Each run sends one heartbeat and requeues itself; both callbacks ignore the outcome. It runs
     * only after startHeartBeat has created heartBeatHandler.
     */
    private static final Runnable heartBeat = new Runnable() {
        @Override
        public void run() {
            Api.keepHeartbeat(new PlatformCallBack<JsonElement>() {
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onSuccess(JsonElement jsonElement) {
                }
            });
            // Requeueing does not wait on either callback, so the next beat is queued 60 seconds
            // after this run.
            heartBeatHandler.postDelayed(this, HEART_BEAT_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        io.realm.Realm.init(this);
        // 天翼账号一键登录 SDK：appKey/appSecret 取自 manifest 的 meta-data
        cn.com.chinatelecom.account.lib.auth.CtAuth.getInstance().init(this, cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil.getE189cnAppKey(this), cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil.getApplicationMetaData(this, "E189CN_APPSECRET"));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on creation and removed on destruction, keeping ActivityCollector in step
                // with live Activities.
                ActivityCollector.addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityCollector.removeActivity(activity);
            }
        });
        // On error serverTimeOffset stays 0, so JWT times fall back to the local clock.
        Api.getServiceTime(new PlatformCallBack<String>() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSuccess(String serverTime) {
                // Example: server "10500" with local 10000 gives 500; adding the offset to local
                // time approximates server time.
                serverTimeOffset = Long.parseLong(serverTime) - System.currentTimeMillis();
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    /**
     * synchronized so concurrent first callers share one jar; this is the same store that
     * getCookies reads.
     */
    public static synchronized CookieJar getCookieJar() {
        if (cookieJar == null) {
            cookieJar = new CookieJar();
        }
        return cookieJar;
    }

    /** 图片请求携带的 Cookie（LtpaToken 等） */
    public static Headers getCookies() {
        StringBuilder value = new StringBuilder();
        for (Cookie cookie : getCookieJar().getCookieStore().getCookies()) {
            if (value.length() > 0) {
                value.append("; ");
            }
            // Example: cookies a=1 and b=2 become "a=1; b=2"; with none stored the header value is
            // empty, and expired ones were already dropped by getCookies.
            value.append(cookie.name()).append('=').append(cookie.value());
        }
        return new LazyHeaders.Builder().addHeader("Cookie", value.toString()).build();
    }

    public static synchronized void startHeartBeat() {
        if (heartBeatHandler == null) {
            heartBeatHandler = new Handler(Looper.getMainLooper());
        }
        // Removing the queued run first makes a repeated start restart the cycle with an immediate
        // beat instead of stacking extra loops.
        heartBeatHandler.removeCallbacks(heartBeat);
        heartBeatHandler.post(heartBeat);
    }

    public static synchronized void endHeartBeat() {
        if (heartBeatHandler != null) {
            // Cancels the queued next beat; the handler is kept for a later startHeartBeat.
            heartBeatHandler.removeCallbacks(heartBeat);
        }
    }

    private static LocalH5Downloader sLocalH5Downloader;

    /**
     * Created on first call and shared afterwards; synchronized keeps concurrent first calls from
     * creating two.
     */
    public static synchronized LocalH5Downloader getLocalH5Downloader() {
        if (sLocalH5Downloader == null) {
            sLocalH5Downloader = new LocalH5Downloader();
        }
        return sLocalH5Downloader;
    }
}
