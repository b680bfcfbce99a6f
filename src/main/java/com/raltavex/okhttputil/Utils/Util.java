/*
 * Returns the app's versionCode, or 1 if the package lookup fails, and the lowercase MD5 hex of a
 * string.
 */
package com.raltavex.okhttputil.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 缓存工具
 */
public class Util {

    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    public static String encryptMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits; masking with 0xff makes -1 print as
                // "ff", giving 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the decimal String.hashCode is returned instead, so keys take a
            // different form.
            return String.valueOf(str.hashCode());
        }
    }
}
