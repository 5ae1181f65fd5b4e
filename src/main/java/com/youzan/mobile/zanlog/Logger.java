package com.youzan.mobile.zanlog;

/**
 * Short form of {@link ZanLog#log}: writes one debug line to logcat and the log file.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * Same as ZanLog.log: debug level, with ZanLog.format's rules for arguments.
     */
    public static void log(String tag, String msg, Object... args) {
        ZanLog.log(tag, msg, args);
    }
}
