package com.youzan.meiye.base.utils;

import android.content.Context;

/**
 * The dp conversions under the name some widgets import; the rule lives in {@link DensityUtil}.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Delegates to DensityUtil, so rounding matches: 16dp at density 1.5 gives 24.
     */
    public static int dp2px(Context context, double dp) {
        return DensityUtil.dp2px(context, dp);
    }

    /**
     * Another name for dp2px, with the same rule.
     */
    public static int dpToPx(Context context, double dp) {
        return DensityUtil.dp2px(context, dp);
    }
}
