/*
 * Thin static wrappers over android.util.Log at debug, warning and error levels; String.valueOf
 * turns a null message into the text "null", so Log never receives null.
 */
package com.zalnonia.mobileplatform.email.utils;

import android.util.Log;

/**
 * 类描述：日志工具，消息为null时记为"null"
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
