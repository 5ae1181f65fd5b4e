package com.youzan.meiye.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device capabilities the pay screens ask about.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Paying by camera scan is an alternative only where the device has a camera. */
    public static boolean canSwitchPayMode(Context context) {
        // A null context gives false instead of throwing. FEATURE_CAMERA_ANY counts a front or a
        // back camera.
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
