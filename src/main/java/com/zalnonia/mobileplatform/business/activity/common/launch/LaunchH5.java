/*
 * Singleton that opens H5 apps in WebViewActivity. Each URL carries a "?data=" query that
 * buildH5Query makes from the stored account and password, passed through NXSafeImpl.encrypt and
 * then URL-encoded. Remote launches add an authType taken from MyApplication.isFromPortal. Local
 * launches add uid, a fixed authType=portal, the LtpaToken cookie value and optional caller
 * parameters. LaunchNews adds an encrypted releaseId payload instead.
 */
package com.zalnonia.mobileplatform.business.activity.common.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.business.activity.web.WebViewActivity;
import com.zalnonia.mobileplatform.common.config.WebApplicationConfig;
import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.safe.ISafe;
import com.zalnonia.mobileplatform.common.safe.impl.NXSafeImpl;
import com.zalnonia.mobileplatform.common.safe.impl.PlatformSafeImpl;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;

import java.net.URLEncoder;

import okhttp3.Cookie;

public enum LaunchH5 {
    INSTANCE;
    
    private ISafe mSafe;
    
    LaunchH5() {
        this.mSafe = new PlatformSafeImpl();
    }
    
    public void launchRemoteH5(Context context, AppEntity entity) {
        boolean showBar = entity.isShowNavTitleBar();
        StringBuffer launchPath = new StringBuffer();
        // "portal" when MyApplication.isFromPortal is set, otherwise "esurfing".
        String query = "&authType=" + (MyApplication.isFromPortal ? "portal" : "esurfing");
        launchPath.append(entity.getAppUrl()).append("?data=").append(buildH5Query(context)).append(query);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", launchPath.toString());
        intent.putExtra("showBar", showBar);
        context.startActivity(intent);
    }
    
    public void launchLocalH5(Context context, AppEntity entity) {
        // Passes null for ext, so no extra parameters are added.
        launchLocalH5(context, entity.getId(), entity.isShowNavTitleBar(), null);
    }
    
    public void launchLocalH5(Context context, String appId, boolean showBar, String ext) {
        String savePath = WebApplicationConfig.getInstance().getLocalH5Path(context, appId);
        StringBuffer launchPath = new StringBuffer();
        String token = "";
        // Scans the shared cookie store; the last cookie named "LtpaToken" wins, and token stays
        // "" when there is none, giving an empty LtpaToken parameter.
        for (Cookie cookie : MyApplication.getCookieJar().getCookieStore().getCookies()) {
            if (cookie.name().equals("LtpaToken")) {
                token = cookie.value();
            }
        }
        String userid = (String) new UserInfoDao(MyApplication.getContext()).get("accounts", "", false);
        launchPath.append("file://").append(savePath).append("index.html");
        launchPath.append("?data=").append(buildH5Query(context)).append("&uid=").append(userid).append("&authType=portal").append("&LtpaToken=" + URLEncoder.encode(token));

        // ext is appended unencoded, so callers must pass ready-made "key=value" pairs, e.g.
        // "page=2" adds "&page=2".
        if (!TextUtils.isEmpty(ext)) {
            launchPath.append("&" + ext);
        }
        Log.w("打开应用", "launchLocalH5: " + savePath + "index.html");
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", launchPath.toString());
        intent.putExtra("showBar", showBar);
        context.startActivity(intent);
    }
    
    /**
     * 启动到通知页面
     */
    public void LaunchNews(Context context, JsonObject newsJson) {
        String appId = newsJson.get("appId").getAsString();
        String releaseId = newsJson.get("releaseId").getAsString();

        String savePath = WebApplicationConfig.getInstance().getLocalH5Path(MyApplication.getContext(), appId);
        String userid = (String) new UserInfoDao(MyApplication.getContext()).get("accounts", "", false);
        // Builds {"common":{"userId":…,"appId":"<appId>/notice"},"params":{"releaseId":…}}, which
        // is encrypted as one string.
        JsonObject common = new JsonObject();
        common.addProperty("userId", userid);
        common.addProperty("appId", appId + "/notice");
        JsonObject params = new JsonObject();
        params.addProperty("releaseId", releaseId);
        JsonObject json = new JsonObject();
        json.add("common", common);
        json.add("params", params);
        NXSafeImpl safe = new NXSafeImpl();
        String resid = "";
        // If encrypt fails, resid stays "" and the page still opens with an empty releaseId.
        try {
            resid = safe.encrypt(json.toString());
        } catch (MobilePlatformException e) {
            e.printStackTrace();
        }
        StringBuffer launchPath = new StringBuffer();
        launchPath.append("file://").append(savePath).append("index.html")
                .append("?data=").append(buildH5Query(context))
                .append("&releaseId=").append(URLEncoder.encode(resid));
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", launchPath.toString());
        intent.putExtra("showBar", false);
        context.startActivity(intent);
    }
    
    /**
     * Encrypts {"uid":…,"password":…} and URL-encodes the result; on failure it encodes "", so
     * data is empty but the launch goes on.
     */
    public String buildH5Query(Context context) {
        UserInfoDao uDao = new UserInfoDao(context);
        NXSafeImpl safe = new NXSafeImpl();
        String query = "";
        String userId = (String) uDao.get("accounts", "", true);
        String pwd = (String) uDao.get("pwd", "", true);
        JsonObject params = new JsonObject();
        params.addProperty("uid", userId);
        params.addProperty("password", pwd);
        try {
            query = safe.encrypt(params.toString());
        } catch (MobilePlatformException e) {
            e.printStackTrace();
        }
        return URLEncoder.encode(query);
    }
}
