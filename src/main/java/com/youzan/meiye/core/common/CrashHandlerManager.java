package com.youzan.meiye.core.common;

import android.content.Context;

import com.youzan.meiye.base.CrashHandler;

/**
 * Installs the app's crash handler ({@link CrashHandler}: an uncaught exception's report, with
 * the device and version, goes to the app's log, then to the handler that was there before).
 * The handler is installed once per process: installed again (after another library put its own
 * handler in front, as the crash-report SDK does) it would end up among its own predecessors.
 */
public final class CrashHandlerManager {

    private static final CrashHandlerManager instance = new CrashHandlerManager();

    private boolean installed;

    private CrashHandlerManager() {
    }

    public static CrashHandlerManager getInstance() {
        return instance;
    }

    /**
     * Synchronized, so concurrent calls install once. The flag is set before installing, so later
     * calls with other contexts, or a retry after a failed install, do nothing.
     */
    public synchronized void init(Context context) {
        if (!installed) {
            installed = true;
            CrashHandler.getInstance().init(context);
        }
    }
}
