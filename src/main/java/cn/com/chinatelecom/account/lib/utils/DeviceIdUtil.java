/*
 * Returns the first non-empty of IMEI, ANDROID_ID and a random UUID saved under "userGuid" in
 * DefaultShared.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：IMEI，其次 ANDROID_ID，其次本地保存的 GUID
 */
public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        String deviceId = DeviceInfoUtil.getIMEI(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Checked again because ANDROID_ID can also come back null or empty.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getUserGuid(context);
        }
        return deviceId;
    }

    /**
     * 首次调用时生成并保存，之后不变
     */
    public static synchronized String getUserGuid(Context context) {
        // synchronized keeps two first-time callers from each generating and saving a different
        // UUID.
        String guid = DefaultShared.getString(context, "userGuid", "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            DefaultShared.putString(context, "userGuid", guid);
        }
        return guid;
    }
}
