/*
 * Classifies the current connection from ConnectivityManager's active network and, on a non-mobile
 * network, whether mobile data could be used, returning the onlinetype codes as strings.
 * isMobileDataEnabled combines SIM state, the active network and the data switch; getOnlineType
 * and isCellularOn build on it, and every network lookup goes through activeInfo, which yields
 * null on failure.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * 上网方式工具：onlinetype 0 无网络，1 移动数据，2 WIFI，3 WIFI 且移动数据已打开
 */
public class OnlineTypeUtil {

    /**
     * 当前网络的类型名（WIFI / MOBILE），无网络时为空串
     */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }

    /**
     * 有可用的 SIM 卡且移动数据已打开（当前为移动网络时即为打开）
     */
    public static boolean isMobileDataEnabled(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without a ready SIM the answer is false whatever the data switch says.
            if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return false;
            }
            if (isMobileNetwork(context)) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 the public TelephonyManager call is used; below that the hidden
                // getMobileDataEnabled is invoked by reflection, and any throwable there, such as
                // a missing method or permission, ends in false.
                return tm.isDataEnabled();
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(cm);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 蜂窝网络可用：当前为移动网络，或移动数据已打开（可切换）
     */
    public static boolean isCellularOn(Context context) {
        return isMobileDataEnabled(context);
    }

    /**
     * 当前网络为移动网络
     */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return DeviceInfoUtil.isNetworkAvailable(context);
    }

    public static String getOnlineType(Context context) {
        return getOnlineType(context, true);
    }

    /**
     * @param checkMobileData WIFI 下是否检查移动数据开关（可否切换到蜂窝网络）
     */
    public static String getOnlineType(Context context, boolean checkMobileData) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "0";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "1";
        }
        // Example: connected Wi-Fi with a ready SIM and data on gives "3"; the same with
        // checkMobileData false gives "2". Any other non-mobile type, such as Ethernet, is treated
        // like Wi-Fi.
        return checkMobileData && isMobileDataEnabled(context) ? "3" : "2";
    }

    private static NetworkInfo activeInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
