package com.youzan.meiye.base.utils;

/**
 * A discount figure (85 shown as "8.5"); the rule lives in {@link StringUtils}.
 */
public final class DiscountUtil {

    private DiscountUtil() {
    }

    public static String formatDiscount(long discount) {
        return StringUtils.formatDiscount(discount);
    }

    /**
     * Both overloads pass the value straight to StringUtils.formatDiscount.
     */
    public static String formatDiscount(int discount) {
        return StringUtils.formatDiscount(discount);
    }
}
