package com.coloros.mcssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.coloros.mcssdk.callback.PushCallback;

import java.util.UUID;

/**
 * Stand-in for the OPPO (ColorOS) push client (the OPPO push SDK can't be had here). register()
 * gets a register id from the "OPPO push server" (one per app key, kept in preferences; an empty
 * key or secret is refused with code -2) and reports it to the callback on the main thread.
 */
public class PushManager {
    private static final String PREFS = "oppo_push_stand_in";
    private static final PushManager INSTANCE = new PushManager();

    private Context app;
    private PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, final String appKey, String appSecret, final PushCallback pushCallback) {
        app = context.getApplicationContext();
        callback = pushCallback;
        final boolean valid = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!valid) {
                    pushCallback.onRegister(-2, "invalid appKey or appSecret");
                    return;
                }
                String id = prefs().getString("registerId", null);
                if (id == null || !appKey.equals(prefs().getString("appKey", null))) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    prefs().edit().putString("registerId", id).putString("appKey", appKey).apply();
                }
                pushCallback.onRegister(0, id);
            }
        });
    }

    /** The register id once registered, else null. */
    public String getRegisterID() {
        return app == null ? null : prefs().getString("registerId", null);
    }

    public void unRegister() {
        if (app == null) return;
        prefs().edit().clear().apply();
        if (callback != null) callback.onUnRegister(0);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
