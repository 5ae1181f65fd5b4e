package com.youzan.apub.updatelib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtils {
    private static final String PREFS = "com_youzan_update_device";
    private static final String KEY_TOKEN = "device_token";

    private DeviceUtils() {
    }

    /**
     * The device's token at the update service: made once per install and kept.
     */
    public static synchronized UUID getDeviceToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            // apply writes in the background, but the preferences in memory change at once, so the
            // next call reads this token.
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        // Throws if the stored text is not a UUID.
        return UUID.fromString(token);
    }
}
