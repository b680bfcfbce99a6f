/*
 * Static, stateless helpers that collect device facts for login logs and device binding: local
 * time is formatted here, model and maker come from Build, and the OS version, IMEI and MAC come
 * from DeviceInfoUtil.
 */
package com.zalnonia.mobileplatform.basic.Devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备信息（登录日志、设备绑定使用）
 */
public class DeviceInfo {

    /** 本地时间 yyyy-MM-dd HH:mm:ss */
    public static String getLocalDate() {
        // A new formatter is made on each call because SimpleDateFormat holds mutable state and is
        // not thread-safe; the fixed locale keeps the output format stable.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** 手机型号 */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /** 系统版本 */
    public static String getSystemVersion() {
        return DeviceInfoUtil.getSysVersion();
    }

    /** 手机厂商 */
    public static String getMaufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getMachineImei(Context context) {
        return DeviceInfoUtil.getIMEI(context);
    }

    public static String getMacAddressFromIp(Context context) {
        return DeviceInfoUtil.getMac();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getLocalPhoneNumber(Context context) {
        // Returns "" rather than null when the service is missing, no number is reported, or the
        // permission is denied.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }
}
