/*
 * Delivers a one-shot screen-off notice. The constructor asks the power service whether the screen
 * is interactive and, if it is not, calls back before returning. Otherwise it registers a
 * screen-off receiver on the application context and lets nothing else hold it, so the receiver
 * stays until the first broadcast.
 */
package com.youzan.hotpatch.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Calls back once, when the screen goes off (at once when it is off already).
     */
    public static class ScreenOffWatcher {

        public ScreenOffWatcher(final Context context, final ScreenOffCallback callback) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // isInteractive exists from API 20 (KITKAT_WATCH); older releases fall back to
            // isScreenOn.
            boolean on = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? pm.isInteractive() : pm.isScreenOn();
            if (!on) {
                callback.onScreenOff();
                return;
            }
            context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // Unregistering before the callback keeps a second screen-off from calling
                    // back again. The callback runs on the main thread, since no handler is given.
                    c.getApplicationContext().unregisterReceiver(this);
                    callback.onScreenOff();
                }
            }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }

        public interface ScreenOffCallback {
            void onScreenOff();
        }
    }
}
