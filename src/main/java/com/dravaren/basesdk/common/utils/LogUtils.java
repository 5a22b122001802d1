/*
 * Thin wrappers over android.util.Log at debug, info and warning levels.
 */
package com.dravaren.basesdk.common.utils;

import android.util.Log;

/**
 * SDK日志
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
