package com.youzan.meiye.base.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Helpers for staff performance and commission splits. Amounts are cents; a proportion is counted
 * in ten-thousandths (万分比), so 12.34% is 1234 and is typed as "12.34".
 */
public final class MicroAmountUtil {

    private static final BigDecimal WAN = BigDecimal.valueOf(10000);

    private MicroAmountUtil() {
    }

    /** An amount too small to divide by: less than one cent either way, i.e. zero. */
    public static boolean isSmallAmount(long cents) {
        return Math.abs(cents) < 1;
    }

    /** The proportion part is of whole, in ten-thousandths, half up: 250 of 1000 gives 2500; a whole of 0 gives 0. */
    public static long wanRatio(long part, long whole) {
        if (whole == 0) {
            return 0;
        }
        // 1 of 3 gives 3333 (33.33%) and 2 of 3 gives 6667; HALF_UP rounds halves away from zero,
        // also for negatives.
        return BigDecimal.valueOf(part).multiply(WAN)
                .divide(BigDecimal.valueOf(whole), 0, RoundingMode.HALF_UP).longValue();
    }

    /** The amount a proportion (in ten-thousandths) takes of base, half up: 2500 of 1000 gives 250. */
    public static long wanAmount(long proportion, long base) {
        // A 3333 share of 100 cents is 33.33, kept as 33. Applying shares one by one can leave a
        // cent or two over or under the base.
        return BigDecimal.valueOf(base).multiply(BigDecimal.valueOf(proportion))
                .divide(WAN, 0, RoundingMode.HALF_UP).longValue();
    }

    /** A typed yuan amount as cents. */
    public static long parseMicro(String yuan) {
        return AmountUtil.yuanToCents(yuan);
    }

    /** A typed percentage ("12.34") as ten-thousandths (1234). */
    public static long parseCents(String percent) {
        // Proportions share the two-decimal scale of cents, which is why the yuan parser serves
        // here too.
        return AmountUtil.yuanToCents(percent);
    }

    /** Cents as yuan without trailing zeros: 1250 gives "12.5". */
    public static String formatMicroTrimmed(long cents) {
        return AmountUtil.centsToYuanTrimmed(cents);
    }

    /** Ten-thousandths as a percentage without trailing zeros: 1250 gives "12.5". */
    public static String formatCentsTrimmed(long proportion) {
        return AmountUtil.centsToYuanTrimmed(proportion);
    }
}
