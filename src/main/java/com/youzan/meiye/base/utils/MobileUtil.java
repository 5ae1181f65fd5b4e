package com.youzan.meiye.base.utils;

/**
 * The mainland mobile check under the name some screens import; the rule lives in {@link StringUtils}.
 */
public final class MobileUtil {

    private MobileUtil() {
    }

    public static boolean isMobile(CharSequence text) {
        // Spaces and dashes are dropped first, so "138-0013-8000" passes.
        return StringUtils.isMobile(text);
    }
}
