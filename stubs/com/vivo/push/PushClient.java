package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the vivo push client (the vivo push SDK can't be had here). turnOnPush() gets a
 * regId from the "vivo push server" (kept in preferences), reports state 0 (102 before initialize())
 * and broadcasts the regId to the app's OpenClientPushMessageReceiver; deliverClick() broadcasts a
 * tapped notification the same way.
 */
public class PushClient {
    private static final String PREFS = "vivo_push_stand_in";
    private static PushClient instance;

    private final Context app;
    private boolean initialized;

    private PushClient(Context app) {
        this.app = app;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient(context.getApplicationContext());
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    /**
     * Empty here, so nothing is checked; the vivo SDK's checkManifest throws VivoPushException
     * when the manifest lacks its required entries.
     */
    public void checkManifest() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(102);
            return;
        }
        String regId = getRegId();
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString("regId", regId).apply();
        }
        listener.onStateChanged(0);
        app.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra("type", "regid").putExtra("regId", regId));
    }

    public void turnOffPush(IPushActionListener listener) {
        prefs().edit().clear().apply();
        listener.onStateChanged(0);
    }

    /** The regId once push is turned on, else null. */
    public String getRegId() {
        return prefs().getString("regId", null);
    }

    /** What the vivo push service does when the user taps a notification with these params. */
    public void deliverClick(Map<String, String> params) {
        if (getRegId() == null) return;
        app.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra("type", "clicked").putExtra("message", new UPSNotificationMessage(params)));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
