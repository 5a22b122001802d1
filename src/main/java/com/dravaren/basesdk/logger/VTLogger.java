/*
 * Writes log lines through android.util.Log, filtered by a minimum priority unless the logger is
 * debuggable. Each line is prefixed with the app id and, optionally, the caller's file and line.
 * Builder fixes the settings at build time. Callers get the caller frame from
 * getCallerStackTraceElement and pass it to v, d, i, w or e.
 */
package com.dravaren.basesdk.logger;

import android.util.Log;

/**
 * 日志器：debuggable 时全部输出，否则只输出级别(android.util.Log 的 VERBOSE..ERROR)不低于 logLevel 的日志。
 * 每条日志带 appID 和调用处的文件行号。
 */
public class VTLogger {
    private final boolean mDebuggable;
    private final int mLogLevel;
    private final String mAppID;

    private VTLogger(Builder builder) {
        mDebuggable = builder.debuggable;
        mLogLevel = builder.logLevel;
        mAppID = builder.appID;
    }

    /**
     * @return 调用日志包装方法(如LogUtil.d)的那一处
     */
    public static StackTraceElement getCallerStackTraceElement() {
        // [0] getStackTrace, [1] 本方法, [2] 日志包装方法, [3] 其调用者
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Clamped so a stack shorter than four frames returns its last frame instead of throwing.
        return trace[Math.min(3, trace.length - 1)];
    }

    public void v(StackTraceElement caller, String tag, String msg) {
        log(Log.VERBOSE, caller, tag, msg);
    }

    public void d(StackTraceElement caller, String tag, String msg) {
        log(Log.DEBUG, caller, tag, msg);
    }

    public void i(StackTraceElement caller, String tag, String msg) {
        log(Log.INFO, caller, tag, msg);
    }

    public void w(StackTraceElement caller, String tag, String msg) {
        log(Log.WARN, caller, tag, msg);
    }

    public void e(StackTraceElement caller, String tag, String msg) {
        log(Log.ERROR, caller, tag, msg);
    }

    private void log(int priority, StackTraceElement caller, String tag, String msg) {
        // Log priorities rise from VERBOSE to ERROR. So with logLevel WARN and debuggable false, d
        // and i are dropped while w and e pass.
        if (!mDebuggable && priority < mLogLevel) return;
        // A null caller omits the location; a null appID prints as [null].
        String where = caller == null ? "" : "(" + caller.getFileName() + ":" + caller.getLineNumber() + ") ";
        Log.println(priority, tag, "[" + mAppID + "] " + where + msg);
    }

    public static class Builder {
        private boolean debuggable;
        /**
         * Defaults to VERBOSE, so a non-debuggable logger built without setLogLevel still prints
         * everything.
         */
        private int logLevel = Log.VERBOSE;
        private String appID;

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setAppID(String appID) {
            this.appID = appID;
            return this;
        }

        public VTLogger build() {
            return new VTLogger(this);
        }
    }
}
