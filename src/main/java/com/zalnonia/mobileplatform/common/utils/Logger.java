/*
 * Wraps Android's debug and error logging and turns a null message into the text "null" through
 * String.valueOf.
 */
package com.zalnonia.mobileplatform.common.utils;

import android.util.Log;

/**
 * 日志工具，允许传入 null 信息。
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
