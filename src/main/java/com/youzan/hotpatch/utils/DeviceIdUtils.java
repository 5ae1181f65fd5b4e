/*
 * Keeps one random UUID per install in private preferences and returns it on every call.
 */
package com.youzan.hotpatch.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdUtils {
    private static final String PREFS = "youzan_hotpatch_device";
    private static final String KEY_ID = "device_id";

    private DeviceIdUtils() {
    }

    /**
     * The device's id at the patch service: made once per install and kept.
     */
    public static synchronized UUID getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        // On the first call the id is created here. synchronized stops two threads from each
        // storing a different id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply updates the in-memory value at once, so later reads in this process see the id
            // before it reaches disk.
            prefs.edit().putString(KEY_ID, id).apply();
        }
        // A stored text that is not a UUID makes fromString throw.
        return UUID.fromString(id);
    }
}
