/*
 * Forwards an error message and its throwable to Android Log at error level.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
