package com.youzan.pay.sdk;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the cashier's results (intents whose action names the trade: com.youzan.sunmipos.pay.action
 * and the like) to whoever listens in the app.
 */
public class PayEventBus {
    /** Gets each result intent. */
    public interface Listener {
        void onEvent(Intent result);
    }

    private static final PayEventBus instance = new PayEventBus();
    /**
     * Copy-on-write lets a listener unregister inside onEvent; a post reaches those registered
     * when it began.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static PayEventBus getInstance() {
        return instance;
    }

    public void register(Listener listener) {
        // Adding one listener twice makes it hear each event twice; unregister removes one of
        // them.
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void post(Intent result) {
        for (Listener l : listeners) {
            l.onEvent(result);
        }
    }
}
