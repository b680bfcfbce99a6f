/*
 * Turns a JSON app description into a started activity. Remote and local H5 apps open in
 * WebViewActivity with a URL whose "#data=" fragment is built by bulidH5Query from the stored
 * "accounts" and "pwd" values. Native apps start by explicit component, with the account value
 * passed through mDatangSafe.encrypt as the "userid" extra. The constructor creates the
 * UserInfoDao and ISafe that every launch method reads. When the native activity is not installed,
 * a dialog offers to open the app's download URL instead.
 */
package com.zalnonia.mobileplatform.business.activity.common.launch;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.web.WebViewActivity;
import com.zalnonia.mobileplatform.common.config.WebApplicationConfig;
import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.safe.ISafe;
import com.zalnonia.mobileplatform.common.safe.impl.PlatformSafeImpl;
import com.zalnonia.mobileplatform.common.utils.Logger;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 启动应用
 */
public class LaunchApp {

    private Context mContext;
    private UserInfoDao mUDao;

    public LaunchApp(Context context){
        this.mContext = context;
        this.mDatangSafe = new PlatformSafeImpl();
        this.mUDao = new UserInfoDao(mContext);
    }

    private ISafe mDatangSafe;

    /**
     *启动远端h5
     * @param h5Json    json
     */
    public void launchRemoteH5(JsonObject h5Json) {
        // Gson returns null for a missing key, so a JSON object without "showNavTitleBar" (or,
        // below, "appUrl") ends in a NullPointerException before any launch.
        boolean showBar = h5Json.get("showNavTitleBar").getAsBoolean();
        StringBuffer launchPath = new StringBuffer();
        launchPath.append(h5Json.get("appUrl").getAsString())
                .append("#data=")
                .append(bulidH5Query());
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", launchPath.toString());
        intent.putExtra("showBar", showBar);
        mContext.startActivity(intent);
    }

    /**
     * 启动本地NATIVE
     * @param appJson   json
     */
    public void launchNative(JsonObject appJson) {
        try {
            String userId = (String) mUDao.get("accounts", "", true);
            String packageName = appJson.get("packageName").getAsString();
            String className = appJson.get("className").getAsString();
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            // Needed when mContext is not an Activity, since starting an activity from any other
            // context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The account value read from mUDao is passed through mDatangSafe.encrypt before going
            // into the "userid" extra; if encrypt throws, nothing is started.
            String enStr = mDatangSafe.encrypt(userId);
            intent.putExtra("userid", enStr);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Final because the anonymous click listener below reads them; these keys are read
            // only in this fallback path.
            final String appName = appJson.get("appName").getAsString();
            final String appUrl = appJson.get("appUrl").getAsString();
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.dialog_reminder));
            // The format string comes from resources and receives appName as its argument.
            String message =
                    String.format(
                            mContext.getResources()
                                    .getString(R.string.dialog_app_center_download),
                            appName);
            builder.setMessage(message);
            builder.setPositiveButton(
                    mContext.getResources().getText(R.string.dialog_button_download),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse(appUrl);
                            // ACTION_VIEW on the parsed appUrl lets the system choose a handler,
                            // such as a browser, for the download link.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            mContext.startActivity(intent);
                        }
                    });
            builder.setNegativeButton(
                    mContext.getResources().getText(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } catch (MobilePlatformException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动本地h5
     * @param h5Json    json
     */
    public void launchLocalH5(JsonObject h5Json) {
        boolean showBar = h5Json.get("showNavTitleBar").getAsBoolean();
        String appId = h5Json.get("appID").getAsString();
        String savePath =
                WebApplicationConfig.getInstance()
                        .getLocalH5Path(MyApplication.getContext(), appId);
        StringBuffer launchPath = new StringBuffer();
        launchPath
                .append("file://")
                .append(savePath)
                .append("index.html")
                .append("#data=")
                .append(bulidH5Query());
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", launchPath.toString());
        intent.putExtra("showBar", showBar);
        mContext.startActivity(intent);
    }

    /**
     * Reads "appId" (not "appID" as launchLocalH5 does) plus extraInfo.docId, and always hides the
     * title bar.
     */
    public void LaunchNews(JsonObject newsJson){
        String appId = newsJson.get("appId").getAsString();
        String docId = newsJson.get("extraInfo").getAsJsonObject().get("docId").getAsString();
        String savePath =
                WebApplicationConfig.getInstance()
                        .getLocalH5Path(MyApplication.getContext(), appId);
        StringBuffer launchPath = new StringBuffer();
        launchPath
                .append("file://")
                .append(savePath)
                .append("index.html")
                .append("#data=")
                .append(bulidH5Query())
                .append("&docId=").append(docId);
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", launchPath.toString());
        intent.putExtra("showBar", false);
        mContext.startActivity(intent);
    }

    /**
     * Builds {"username":…,"password":…} from the stored values, Base64-encodes it, then
     * URL-encodes the result so that '+', '/', '=' and the line breaks added by Base64.DEFAULT
     * survive in the URL; returns "" if encoding fails.
     */
    private String bulidH5Query(){
        String query = "";
        String userId = (String) mUDao.get("accounts", "", true);
        String pwd = (String) mUDao.get("pwd", "", true);
        JsonObject params = new JsonObject();
        Logger.d("launch app", "userId: " + userId);
        params.addProperty("username", userId);
        params.addProperty("password", pwd);
        try {
            query = URLEncoder.encode(new String(Base64.encode(params.toString().getBytes(), Base64.DEFAULT)), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return query;
    }
}
