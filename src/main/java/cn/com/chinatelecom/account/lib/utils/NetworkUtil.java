/*
 * Thin facade passing network type and availability queries straight to DeviceInfoUtil.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;

/**
 * 网络状态工具
 */
public class NetworkUtil {

    /**
     * 网络类型名（WIFI 或移动网络子类型，如 LTE）
     */
    public static String getNetworkType(Context context) {
        return DeviceInfoUtil.getNetworkType(context);
    }

    /**
     * Same delegate as OnlineTypeUtil.isNetworkAvailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        return DeviceInfoUtil.isNetworkAvailable(context);
    }
}
