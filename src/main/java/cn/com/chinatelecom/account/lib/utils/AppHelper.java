/*
 * Stateless static helpers over PackageManager, the input method service and display metrics, each
 * working from the Context or Activity passed in. Lookup failures are logged and turned into an
 * empty string rather than thrown.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 应用、界面相关工具
 */
public class AppHelper {

    /**
     * 读取 Activity 的 meta-data 配置（CTA_AUTH_*），未配置时返回空串
     */
    public static Object getConfigValue(Context context, String activityClassName, String key) {
        // The Activity is looked up in the app's own package; a class name not declared in the
        // manifest throws NameNotFoundException, which is caught.
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(
                    new ComponentName(context.getPackageName(), activityClassName), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // The raw meta-data value is returned, so it may be an Integer or Boolean rather
                // than a String, depending on how the manifest declares it.
                return metaData.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取指定包名的应用名
     */
    public static String getAppName(Context context, String packageName) {
        // The app's own name comes from DeviceInfoUtil; other packages give their label, or an
        // empty string when not installed.
        if (context.getPackageName().equals(packageName)) {
            return DeviceInfoUtil.getAppName(context);
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            return appInfo.loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (view != null && imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static int getWindowHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is 0 before layout or when no status bar is shown, so the system
        // status_bar_height dimension is used instead, or 0 if that resource is absent.
        if (frame.top > 0) {
            return frame.top;
        }
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static float px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // The 0.5 is added after dividing: 300 px at density 3.0 gives 100.5.
        return px / density + 0.5f;
    }
}
