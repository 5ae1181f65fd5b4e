package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi MiPush client (the MiPush SDK can't be had here). registerPush() gets a
 * regId from the "MiPush server" (made once per app id and kept in preferences; an empty app id or
 * key is refused with code 70000002) and broadcasts the register result to the app's
 * PushMessageReceiver; deliver() broadcasts a message the same way.
 */
public class MiPushClient {
    private static final String PREFS = "mipush_stand_in";

    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        Logger.log("registerPush appId=" + appId);
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage("register", 70000002L, "invalid app id or app key", null);
        } else {
            String regId = prefs(app).getString("regId", null);
            if (regId == null || !appId.equals(prefs(app).getString("appId", null))) {
                regId = UUID.randomUUID().toString().replace("-", "");
                prefs(app).edit().putString("regId", regId).putString("appId", appId).apply();
            }
            result = new MiPushCommandMessage("register", 0L, null, Collections.singletonList(regId));
        }
        send(app, "command", result);
    }

    /** The regId once registered, else "" (nothing kept). */
    public static String getRegId(Context context) {
        return prefs(context).getString("regId", "");
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().apply();
        Logger.log("unregisterPush");
    }

    /**
     * What the MiPush service does when a message reaches the device: kind is "pass_through",
     * "arrived" or "clicked". Nothing arrives while the app is not registered.
     */
    public static void deliver(Context context, String kind, String content) {
        if (!TextUtils.isEmpty(getRegId(context))) send(context.getApplicationContext(), kind, new MiPushMessage(content));
    }

    private static void send(Context app, String kind, Serializable message) {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra("kind", kind).putExtra("message", message));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
