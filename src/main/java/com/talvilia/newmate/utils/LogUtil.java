package com.talvilia.newmate.utils;

import android.util.Log;

import com.dravaren.basesdk.logger.VTLogger;

/**
 * Static wrappers over one shared VTLogger, built once at class load with debuggable off and log
 * level Log.WARN. Each passes tag and msg through unchanged.
 */
public class LogUtil {

    private static VTLogger logger =
            new VTLogger.Builder()
                    .setDebuggable(false)
                    .setLogLevel(Log.WARN)
                    .setAppID("com.talvilia.newmate") // Name of the App
                    .build();

    public static void i(String tag, String msg) {
        logger.i(VTLogger.getCallerStackTraceElement(), tag, msg);
    }

    public static void v(String tag, String msg) {
        logger.v(VTLogger.getCallerStackTraceElement(), tag, msg);
    }

    public static void d(String tag, String msg) {
        logger.d(VTLogger.getCallerStackTraceElement(), tag, msg);
    }

    public static void w(String tag, String msg) {
        logger.w(VTLogger.getCallerStackTraceElement(), tag, msg);
    }

    public static void e(String tag, String msg) {
        logger.e(VTLogger.getCallerStackTraceElement(), tag, msg);
    }
}
