package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.UUID;

/**
 * Stand-in for the Meizu (Flyme) push client (the Meizu push SDK can't be had here). register()
 * gets a push id from the "Flyme push server" (one per app id, kept in preferences; an empty app id
 * or key is refused with code "110000") and broadcasts the feedback to the app's
 * MzPushMessageReceiver; deliver() broadcasts a message the same way.
 */
public class PushManager {
    private static final String PREFS = "meizu_push_stand_in";

    public static void register(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        RegisterStatus status;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            status = new RegisterStatus("110000", "invalid appId or appKey", "");
        } else {
            String pushId = prefs(app).getString("pushId", null);
            if (pushId == null || !appId.equals(prefs(app).getString("appId", null))) {
                pushId = UUID.randomUUID().toString().replace("-", "");
                prefs(app).edit().putString("pushId", pushId).putString("appId", appId).apply();
            }
            status = new RegisterStatus("200", "", pushId);
        }
        app.sendBroadcast(new Intent(MzPushMessageReceiver.REGISTER).setPackage(app.getPackageName())
                .putExtra("status", status));
    }

    /** The push id once registered, else null. */
    public static String getPushId(Context context) {
        return prefs(context).getString("pushId", null);
    }

    public static void unRegister(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        prefs(app).edit().clear().apply();
        app.sendBroadcast(new Intent(MzPushMessageReceiver.UNREGISTER).setPackage(app.getPackageName())
                .putExtra("status", new UnRegisterStatus("200", "")));
    }

    /** What the Flyme push service does when a message reaches the device: kind is "message", "arrived", "clicked" or "deleted". */
    public static void deliver(Context context, String kind, String content) {
        Context app = context.getApplicationContext();
        if (getPushId(app) == null) return;
        app.sendBroadcast(new Intent(MzPushMessageReceiver.MESSAGE).setPackage(app.getPackageName())
                .putExtra("kind", kind).putExtra("content", content));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
