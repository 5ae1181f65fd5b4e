package com.youzan.meiye.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.youzan.meiye.base.AppHolder;

/**
 * What kind of device the app runs on and what it has installed.
 */
public final class AppUtils {

    /**
     * Only whether this package is installed is checked, never its version.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private AppUtils() {
    }

    public static boolean isCameraAvailable() {
        return AppHolder.getInstance().getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** A point-of-sale terminal, as the build of the app says. */
    public static boolean isPosDevice(Context context) {
        // When AppHolder is not initialized yet this gives false and never calls getInstance().
        return AppHolder.isInitialized() && AppHolder.getInstance().isPos();
    }

    /** A large or extra-large screen. */
    public static boolean isTablet(Context context) {
        // screenLayout packs several flags. The mask keeps only the size bits, so both LARGE and
        // XLARGE pass the test.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The hardware serial number; it needs READ_PHONE_STATE, and without it (or where the device
     * reports none) the build's serial field is used, "unknown" at worst.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getDeviceSn() {
        String sn = null;
        // getSerial() exists from API 26 and throws SecurityException without the permission.
        // Older versions go straight to Build.SERIAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                sn = Build.getSerial();
            } catch (SecurityException e) {
                sn = null;
            }
        }
        if (sn == null || sn.isEmpty()) {
            sn = Build.SERIAL;
        }
        // Build.SERIAL can also be empty, so it is checked again.
        return sn == null || sn.isEmpty() ? Build.UNKNOWN : sn;
    }
}
