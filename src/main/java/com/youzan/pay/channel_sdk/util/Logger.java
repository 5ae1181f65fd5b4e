/*
 * Thin wrapper over android.util.Log, where calls without a tag use "pay-sdk" and tagged overloads
 * pass their own tag through. info logs at info level, debug and d at debug, trace at verbose, and
 * error and e at error. Only error attaches a throwable's stack trace.
 */
package com.youzan.pay.channel_sdk.util;

import android.util.Log;

/** The channel SDK's log, tagged "pay-sdk" unless a tag is given. */
public final class Logger {
    private static final String TAG = "pay-sdk";

    private Logger() {
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void trace(String msg) {
        Log.v(TAG, msg);
    }

    public static void trace(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
