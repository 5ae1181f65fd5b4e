/*
 * Sends the library's error messages to Android's log at error level.
 */
package com.youzan.hotpatch.log;

import android.util.Log;

public class Logger {

    private Logger() {
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
