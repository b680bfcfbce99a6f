/*
 * Reports whether READ_PHONE_STATE is granted to this app or its caller; a null context yields
 * false.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限检查
 */
public class PermissionUtil {

    public static boolean hasReadPhoneStatePermission(Context context) {
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
