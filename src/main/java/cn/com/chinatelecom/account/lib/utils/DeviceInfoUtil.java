/*
 * Gathers device, SIM, network and app facts for the account library, mostly as strings. Failures
 * and missing permissions become "" rather than exceptions. The SIM helpers build on one another:
 * getImeiAndImsi tries per-slot reflective lookups and falls back to getIMEI/getIMSI,
 * getOperatorType splits its dash-joined result and maps each IMSI through getISPType, and
 * getCipherKeyOld mixes the IMEI into a digest. The user agent and the reflective-lookup counters
 * are kept in static fields, so that state is shared by all callers.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.crypto.DigestUtil;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

/**
 * 设备相关信息访问
 */
public class DeviceInfoUtil {
    private static final String TAG = DeviceInfoUtil.class
            .getCanonicalName();
    /**
     * Cache of the user agent; empty until a lookup succeeds, after which every call returns it
     * without touching WebView again.
     */
    private static String userAgent = "";

    /**
     * Synchronized so concurrent first calls don't each start a lookup; a null context skips the
     * lookup and returns the cached value, which may be "".
     */
    public static synchronized String getUserAgentInstance(final Context mContext) {
        if (TextUtils.isEmpty(userAgent) && mContext != null) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // Below KitKat the WebView is built inside a task posted to the main looper,
                    // so this call returns before the field is filled: the first call yields ""
                    // and a later call returns the cached string.
                    new Handler(mContext.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            if (mContext != null) {
                                WebView localWebView = new WebView(mContext);
                                WebSettings localWebSettings = localWebView.getSettings();
                                userAgent = localWebSettings.getUserAgentString();
                            }

                        }
                    });
                } else {
                    userAgent = WebSettings.getDefaultUserAgent(mContext);
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "getUserAgent throw Exception:", e);
            }
        }

        return userAgent;
    }

    // 获取imei
    public static String getIMEI(Context mContext) {
        String imeiStr = "";
        try {
            // Returns "" without reaching TelephonyManager when PermissionUtil reports the
            // permission missing.
            if (!PermissionUtil.hasReadPhoneStatePermission(mContext)) {
                return imeiStr;
            }
            TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE); // 获取设备号
            // getDeviceId may return null, and that null is passed back as is; only exceptions
            // fall back to "".
            imeiStr = tm.getDeviceId();
        } catch (Exception e) {
            LogUtil.error(TAG, "getIMEI throw Exception:", e);
        }
        return imeiStr;
    }

    // 获取imsi
    public static String getIMSI(Context mContext) {
        String imsi = "";
        try {
            if (!PermissionUtil.hasReadPhoneStatePermission(mContext)) {
                return imsi;
            }
            TelephonyManager telephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            LogUtil.error(TAG, "getIMSI throw Exception:", e);
        }
        return imsi;
    }

    /**
     * Result of DeviceIdUtil with null turned into "" and every dash removed, e.g. "ab-cd-12"
     * becomes "abcd12".
     */
    public static String getDeviceId(Context mContext) {
        String deviceId = "";
        try {
            deviceId = DeviceIdUtil.getDeviceId(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (deviceId == null) {
            deviceId = "";
        }
        deviceId = deviceId.replace("-", "");

        return deviceId;
    }

    /**
     * Maps the leading digits of an IMSI to a short code by prefix, e.g. "46011..." gives "ct" and
     * "46001..." gives "cu". An empty or null IMSI, or any unlisted prefix, gives "".
     */
    public static String getISPType(String imsi) {
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004") || imsi
                    .startsWith("46007")) {
                return "cm";
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
                return "ct";
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
                return "cu";
            } else {
                return "";
            }
        }

        return "";
    }

    // 获取系统的版本号
    public static String getSysVersion() {
        String sysVersion = "";
        try {
            // Yields "android" followed by the release string, e.g. "android9".
            sysVersion = "android" + Build.VERSION.RELEASE;
        } catch (Exception e) {
            LogUtil.error(TAG, "getSysVersion throw Exception:", e);
        }
        return sysVersion;
    }

    // 获取本地的IP地址,若获取的IP地址为127.0.0.1则返回为空字符串
    public static String getLocalIpAddr() {
        // Every interface and address is scanned and each non-loopback hit overwrites the previous
        // one, so the last one found wins. It may be IPv6, and the result is "" if only loopback
        // exists.
        String IpAddress = "";
        try {
            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
                    .getNetworkInterfaces(); networkInterfaces
                    .hasMoreElements(); ) {
                NetworkInterface localNetworkInterface = networkInterfaces
                        .nextElement();
                for (Enumeration<InetAddress> localEnumeration = localNetworkInterface
                        .getInetAddresses(); localEnumeration
                        .hasMoreElements(); ) {
                    InetAddress localInetAddress = localEnumeration
                            .nextElement();
                    if (!localInetAddress.isLoopbackAddress()) { // 排除loopback类型地址
                        IpAddress = localInetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LogUtil.error(TAG, "getLocalIpAddr throw Exception:", e);
        }
        return IpAddress;
    }

    // 获取网络类型和网络名
    public static String getNetworkType(Context mContext) {
        String networkType = "";
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                // Wi-Fi reports its type name; other networks report their subtype name. With no
                // active network the result is "".
                networkType = ConnectivityManager.TYPE_WIFI == info.getType() ? info
                        .getTypeName() : info.getSubtypeName();
            }
        }

        return networkType;
    }

    /**
     * 判断当前网络是否已经连接
     */
    public static boolean isNetworkAvailable(Context context) {
        // True as soon as any network is CONNECTED; false if the service or the array is missing
        // or nothing is connected.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo[] mNetworkInfo = mConnectivityManager
                    .getAllNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.length > 0) {
                for (NetworkInfo aMNetworkInfo : mNetworkInfo) {
                    if (aMNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null for a null context, an empty name or an uninstalled package; otherwise the info
     * includes signatures because of GET_SIGNATURES.
     */
    public static PackageInfo getPackageInfo(Context context,
                                             String packageName) {
        PackageInfo packageInfo = null;
        if (TextUtils.isEmpty(packageName) || context == null) {
            return packageInfo;
        }

        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "getPackageInfo throw Exception:", e);
        }

        return packageInfo;
    }

    /**
     * 获取指定包名的是版本名称
     *
     * @param mcontext
     */
    public static String getAppSelfVersion(Context mcontext) {
        // Looks up this app's own package info and reads its versionName, turning null into "".
        PackageInfo packageInfo = getPackageInfo(mcontext, mcontext.getPackageName());
        return getAppSelfVersion(packageInfo);
    }

    public static String getAppSelfVersion(PackageInfo mPackageInfo) {
        String versionName = "";
        if (mPackageInfo != null) {
            versionName = mPackageInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            }
        }

        return versionName;
    }

    /*提取app应用名*/
    public static String getAppName(Context context) {
        // Reads the label of this app from the package manager; an empty label or any exception
        // gives "".
        String appName = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            appName = appInfo.loadLabel(pm).toString();
            if (!TextUtils.isEmpty(appName)) {
                return appName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reads a value from this app's manifest meta-data. It gives "" when the key is absent or on
     * error, and can give null when the entry exists but isn't a string, as Bundle.getString does.
     */
    public static String getApplicationMetaData(Context mContext, String metaName) {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null && metaData.containsKey(metaName)) {
                return metaData.getString(metaName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getE189cnAppKey(Context mContext) {
        return getApplicationMetaData(mContext, "E189CN_APPKEY");
    }

    /**
     * A digest of a fixed string that uses no device data, so every device gets the same key; a
     * digest failure yields "".
     */
    public static String getCipherKey(Context mContext) {
        String cipherKey = "";
        try {
            cipherKey = DigestUtil.digest("YOUR_CIPHER_PASSWORD");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cipherKey;
    }

    /**
     * The key depends on the manifest app key and the IMEI, and getIMEI returns "" without the
     * permission, so the key changes when that permission is granted or revoked.
     */
    public static String getCipherKeyOld(Context context) {
        String cipherKey = "";
        try {
            cipherKey = DigestUtil.digest(DeviceInfoUtil.getE189cnAppKey(context) + DeviceInfoUtil.getIMEI(context));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cipherKey;
    }

    public static String getAndroidID(Context context) {

        // Passes the ANDROID_ID constant on to getSystemString, which returns "" for a null
        // context.
        return getSystemString(context, Settings.Secure.ANDROID_ID);
    }

    public static String getSystemString(Context mContext, String key) {
        if (mContext == null || TextUtils.isEmpty(key)) {
            return "";
        }

        String value = "";
        try {
            value = Settings.System.getString(mContext.getContentResolver(), key);
        } catch (Exception e) {
            LogUtil.error(TAG, "getSystemString throw Exception:", e);
        }

        return value;
    }

    /**
     * Static counters shared by every call to getImeiAndImsi: retryCount is raised by its catch
     * block and reset to 0 on success, and retryLimit is the step that gates the reflective
     * lookup.
     */
    private static int retryCount = 0;
    private static int retryLimit = 5;

    /**
     * Builds "imei1-imei2-imsi1-imsi2" for SIM slots 0 and 1. Without the permission, or on an
     * outer exception or Error, it returns "" instead.
     */
    public static String getImeiAndImsi(Context mcontext) {
        try {
            if (!PermissionUtil.hasReadPhoneStatePermission(mcontext)) {
                return "";
            }
            String imei1 = "";
            String imei2 = "";
            String imsi1 = "";
            String imsi2 = "";
            try {
                // after failures, only retry the reflective lookup every retryLimit calls
                if ((retryLimit != 0 && retryCount % retryLimit == 0) || retryCount == 0) {
                    TelephonyManager telephonyManager = (TelephonyManager) mcontext.getSystemService(Context
                            .TELEPHONY_SERVICE);

                    Class<?> tmClass = telephonyManager.getClass();

                    // getDeclaredMethod only sees methods declared on the runtime class itself; if
                    // the lookup or the invoke throws, control jumps to the catch with the
                    // remaining fields still "".
                    Method method = tmClass.getDeclaredMethod("getImei", int.class);

                    imei1 = (String) method.invoke(telephonyManager, 0);

                    imei2 = (String) method.invoke(telephonyManager, 1);

                    method = tmClass.getDeclaredMethod("getSubscriberId", int.class);

                    imsi1 = (String) method.invoke(telephonyManager, 0);

                    imsi2 = (String) method.invoke(telephonyManager, 1);

                    // Nulls become "" so the joined string never contains the text "null".
                    if (imei1 == null) {
                        imei1 = "";
                    }
                    if (imei2 == null) {
                        imei2 = "";
                    }
                    if (imsi1 == null) {
                        imsi1 = "";
                    }
                    if (imsi2 == null) {
                        imsi2 = "";
                    }

                    retryCount = 0;
                }

            } catch (Exception e) {
                // A failure raises the shared counter; once it passes 50, the step becomes 10.
                if (retryCount >= 0) {
                    retryCount = retryCount + 1;
                }
                if (retryCount > 50) {
                    retryLimit = 10;
                }
                e.printStackTrace();
            }

            // The single-SIM getters fill only the first slot; the slot-1 values stay "" when
            // reflection failed.
            if (TextUtils.isEmpty(imei1)) {
                imei1 = getIMEI(mcontext);
            }
            if (TextUtils.isEmpty(imsi1)) {
                imsi1 = getIMSI(mcontext);
            }

            // With two SIMs the result looks like "A-B-C-D"; with one SIM it looks like "A--C-",
            // keeping four fields.
            return imei1 + "-" + imei2 + "-" + imsi1 + "-" + imsi2;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            if (error != null) {
                error.printStackTrace();
            }
        }

        return "";
    }

    public static String getOperatorType(Context context) {
        if (context == null) {
            return "";
        }

        // If the combined string is "", splitting gives one element, so both IMSIs stay empty and
        // the getIMSI fallback below applies.
        String dsImeiImsi = getImeiAndImsi(context);

        String imsi1 = "";
        String imsi2 = "";
        try {
            //获取双sim卡的imsi值，中间通过“-”拼接
            String[] imsiSplit = dsImeiImsi.split("-", 4);
            if (imsiSplit.length == 4) {
                imsi1 = imsiSplit[2];
                imsi2 = imsiSplit[3];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String first = "";
        String second = "";

        if (TextUtils.isEmpty(imsi1)) {
            //如果双sim卡imsi为空，再获取一次
            imsi1 = getIMSI(context);
        }

        first = getISPType(imsi1);

        second = getISPType(imsi2);

        // One code per slot joined by a comma, e.g. a slot-0 IMSI starting "46011" and no second
        // SIM give "ct,".
        return first + "," + second;
    }

    /**
     * Formats the hardware address of "wlan0" as upper-case hex pairs joined by colons; a missing
     * interface or any exception gives "".
     */
    public static String getMac() {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            if (networkInterface == null) {
                return "";
            }

            byte[] mac = networkInterface.getHardwareAddress();
            if (mac.length < 1) {
                return "";
            }

            StringBuilder macBuilder = new StringBuilder();

            for (int index = 0; index < mac.length; index++) {
                if (index != 0) {
                    macBuilder.append(":");
                }
                // The mask stops sign extension: byte -1 would print as "ffffffff" without it, but
                // gives "ff" here; single digits are zero-padded, so 0x0A becomes "0a".
                String stringMac = Integer.toHexString(mac[index] & 0xFF);
                if (stringMac.length() == 1) {
                    stringMac = '0' + stringMac;
                }

                macBuilder.append(stringMac);
            }

            // E.g. bytes {0x0a, 0xff} give "0A:FF".
            return macBuilder.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return "";
    }

    /**
     * Takes the GUID from DeviceIdUtil, shortens it when it is longer than 32 characters, then
     * turns null into "" and strips dashes.
     */
    public static String getUserGUID(Context mContext) {
        String deviceId = "";
        try {
            deviceId = DeviceIdUtil.getUserGuid(mContext);

            if (!TextUtils.isEmpty(deviceId)) {
                if (deviceId.length() > 32) {
                    deviceId = deviceId.substring(0, 31);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (deviceId == null) {
            deviceId = "";
        }
        // Dashes are removed after shortening, so the returned string can be shorter than the cut
        // length.
        deviceId = deviceId.replace("-", "");

        return deviceId;
    }
}
