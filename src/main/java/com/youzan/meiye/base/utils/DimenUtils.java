package com.youzan.meiye.base.utils;

import android.content.Context;

/**
 * The dp conversions and screen width under the name some screens import; the rules live in
 * {@link DensityUtil}.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    /**
     * All three delegate to DensityUtil, so rounding and screen width match it exactly.
     */
    public static int dp2px(Context context, double dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static int dpToPx(Context context, double dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtil.getScreenWidth(context);
    }
}
