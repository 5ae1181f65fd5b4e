package com.youzan.meiye.base.utils;

/**
 * The mainland mobile check under the name some widgets import; the rule lives in {@link StringUtils}.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    public static boolean isMobile(CharSequence text) {
        // Spaces and dashes are dropped before the eleven-digit check.
        return StringUtils.isMobile(text);
    }
}
