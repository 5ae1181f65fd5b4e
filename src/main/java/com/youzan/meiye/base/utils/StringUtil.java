package com.youzan.meiye.base.utils;

/**
 * Short form of {@link StringUtils} for the text checks some screens import under this name.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        // Null and "" are empty; whitespace alone is not.
        return StringUtils.isEmpty(text);
    }

    public static String getFixedString(String text) {
        // Null gives "", anything else comes back as it was.
        return StringUtils.getFixedString(text);
    }
}
