package com.youzan.mobile.zanuploader.app;

import android.content.Context;

/**
 * The application context of the uploader, set once at the app's start with {@link #init}; the
 * uploader keeps its resume records and compressed copies in its cache folder. Null before init.
 */
public final class ZanUploaderContext {

    private static Context context;

    private ZanUploaderContext() {
    }

    public static synchronized void init(Context context) {
        // Keeps the application context so that no screen is held for the life of the process.
        // Falls back to the given context when it has none.
        ZanUploaderContext.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized like init, so a thread that reads after init sees the context.
     */
    public static synchronized Context getContext() {
        return context;
    }
}
