package com.youzan.meiye.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts dp and sp to pixels with the screen's density, rounding to the nearest pixel, and reads
 * the screen size in pixels.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /** 16dp on a density of 1.5 gives 24 pixels. */
    public static int dp2px(Context context, double dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. Negative values
        // are truncated after the addition: -1.6 px gives -1.
        return (int) (dp * metrics(context).density + 0.5);
    }

    public static int dpToPx(Context context, double dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, double dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, double dp) {
        return dp2px(context, dp);
    }

    /** Text sizes stay fractional: 14sp on a scaled density of 1.5 gives 21.0. */
    public static float sp2px(Context context, float sp) {
        return sp * metrics(context).scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        // Read from the current display metrics, so the width is the one for the present
        // orientation.
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
