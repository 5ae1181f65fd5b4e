/*
 * Writes the push SDK's messages to logcat, each tag prefixed with "ZanPush/", so tag "Mi" logs as
 * "ZanPush/Mi"; logDebug and logError only forward to debug and error.
 */
package com.youzan.zanpush;

import android.util.Log;

/**
 * Log of the push SDK, tagged "ZanPush/&lt;tag&gt;".
 */
public class PushLogger {
    private static final String PREFIX = "ZanPush/";

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    /**
     * Logs at debug level, not error, and adds the throwable's stack trace.
     */
    public static void debugError(String tag, String msg, Throwable throwable) {
        Log.d(PREFIX + tag, msg, throwable);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }
}
