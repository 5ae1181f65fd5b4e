package com.youzan.meiye.base.utils;

/**
 * Amount and percentage fields: amounts are cents ("12.34" yuan is 1234), percentages are hundredths of a percent ("12.5"% is 1250). Text that does not parse counts as 0.
 */
public final class MoneyUtils {

    private MoneyUtils() {
    }

    public static long parseAmount(String yuan) {
        return AmountUtil.yuanToCents(yuan);
    }

    public static long parsePercent(String percent) {
        return AmountUtil.yuanToCents(percent);
    }

    public static String formatAmount(long cents) {
        return AmountUtil.centsToYuanTrimmed(cents);
    }

    /**
     * Percentages share the amounts' scale of 100, so 1250 gives "12.5".
     */
    public static String formatPercent(long hundredths) {
        return AmountUtil.centsToYuanTrimmed(hundredths);
    }
}
