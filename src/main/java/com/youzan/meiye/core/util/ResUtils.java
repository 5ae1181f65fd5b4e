package com.youzan.meiye.core.util;

import android.support.annotation.StringRes;

import com.youzan.meiye.core.helper.TechTitleHelper;

/**
 * A string resource in the shop's words ({@link TechTitleHelper}).
 */
public final class ResUtils {

    private ResUtils() {
    }

    /**
     * Does the same as ResourceHelper.getString; resId must be a string resource.
     */
    public static String getString(@StringRes int resId) {
        return TechTitleHelper.getResourceString(resId);
    }
}
