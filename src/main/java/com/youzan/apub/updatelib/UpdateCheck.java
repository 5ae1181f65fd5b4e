package com.youzan.apub.updatelib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The check listeners registered through UpdateManager.checkUpdate, by tag, so that a screen can
 * drop the ones it left behind.
 */
public class UpdateCheck {
    /**
     * Tag to the context it was registered with, which unregistering needs again. Registering a
     * tag twice keeps only the last context.
     */
    private final Map<String, Context> registered = new HashMap<>();

    private UpdateCheck() {
    }

    /**
     * The JVM creates the instance once, on the first get().
     */
    private static class SingletonHolder {
        private static final UpdateCheck instance = new UpdateCheck();
    }

    public static UpdateCheck get() {
        return SingletonHolder.instance;
    }

    synchronized void register(Context context, UpdateCallback callback, String tag) {
        BroadcastManager.getInstance().registerCheckReceiver(context, callback, tag);
        registered.put(tag, context);
    }

    synchronized void unregister(Context context, String tag) {
        BroadcastManager.getInstance().unregisterReceiver(context, tag);
        registered.remove(tag);
    }

    /** Unregisters every listener still registered. */
    public synchronized void release() {
        // No other call can change the map during this loop, since register and unregister take
        // the same lock.
        for (Map.Entry<String, Context> e : registered.entrySet()) {
            BroadcastManager.getInstance().unregisterReceiver(e.getValue(), e.getKey());
        }
        registered.clear();
    }
}
