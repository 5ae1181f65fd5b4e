package com.youzan.hotpatch.utils;

import android.content.Context;

/**
 * The application context of the hot patch library, kept from its setup.
 */
public class ContextHolder {
    /**
     * Null until init runs, and get returns null until then.
     */
    private static Context context;

    private ContextHolder() {
    }

    public static void init(Context ctx) {
        // Only the application context is kept, so this static field holds no activity alive.
        context = ctx.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
