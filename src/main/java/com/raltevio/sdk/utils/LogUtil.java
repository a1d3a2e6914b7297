/*
 * Thin static wrappers that pass every debug, info and error message straight to android.util.Log,
 * with no level filtering.
 */
package com.raltevio.sdk.utils;

import android.util.Log;

/**
 * 日志工具，转发到 android.util.Log
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
