package com.youzan.meiye.base.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money helpers. Amounts travel as whole cents (fen) in a long; the screens show yuan with two
 * decimals ("12.50"), with the unit in front ("¥12.50") or with trailing zeros dropped ("12.5").
 * Discounts and point ratios are percentages: a discount of 85 means 85% is paid (8.5折).
 * Text that does not parse as a yuan amount counts as 0.
 */
public final class AmountUtil {

    public static final String UNIT = "¥";

    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    private AmountUtil() {
    }

    // ---- cents -> yuan text ----

    /** 1250 gives "12.50", -5 gives "-0.05". */
    public static String centsToYuanLong(long cents) {
        // Whole cents moved two places already have scale 2, so UNNECESSARY never has to round
        // here.
        return BigDecimal.valueOf(cents).movePointLeft(2).setScale(2, RoundingMode.UNNECESSARY).toPlainString();
    }

    /** Same text as {@link #centsToYuanLong(long)}; null gives "-". */
    public static String formatNullableCents(Long cents) {
        return cents == null ? "-" : centsToYuanLong(cents);
    }

    /** 1500 gives "¥15.00". */
    public static String centsToYuanWithUnit(long cents) {
        return UNIT + centsToYuanLong(cents);
    }

    public static String centsToYuanWithUnit(int cents) {
        return centsToYuanWithUnit((long) cents);
    }

    /** 1990 gives "19.9", 1000 gives "10". */
    public static String centsToYuanTrimmed(long cents) {
        BigDecimal yuan = BigDecimal.valueOf(cents).movePointLeft(2).stripTrailingZeros();
        // stripTrailingZeros turns 1000 cents into 1E+1; scale 0 brings it back to "10".
        if (yuan.scale() < 0) {
            yuan = yuan.setScale(0, RoundingMode.UNNECESSARY);
        }
        return yuan.toPlainString();
    }

    public static String format(long cents) {
        return centsToYuanLong(cents);
    }

    /** The text holds cents, possibly with a fraction ("1250.0"); it is shown in yuan. */
    public static String format(String cents) {
        return centsToYuan(cents);
    }

    public static String formatAmount(long cents) {
        return centsToYuanLong(cents);
    }

    public static String toYuanByFen(long cents) {
        return centsToYuanLong(cents);
    }

    public static String toYuanByFenWithUnit(long cents) {
        return centsToYuanWithUnit(cents);
    }

    public static String toYuanByFenWithoutZero(long cents) {
        return centsToYuanTrimmed(cents);
    }

    public static String fenToYuan(long cents) {
        return centsToYuanLong(cents);
    }

    public static String toYuan(long cents) {
        return centsToYuanLong(cents);
    }

    /** The text holds cents; text that is no number gives "0.00". */
    public static String toYuan(String cents) {
        return centsToYuan(cents);
    }

    /** The text holds cents, possibly with a fraction; it is rounded half up to whole cents. */
    public static String centsToYuan(String cents) {
        BigDecimal value = parseDecimal(cents);
        // "1250.5" rounds to 1251 cents and is shown as "12.51".
        return centsToYuanLong(value.setScale(0, RoundingMode.HALF_UP).longValue());
    }

    public static String formatCentsWithUnit(long cents) {
        return centsToYuanWithUnit(cents);
    }

    public static String formatYuan(long cents) {
        return centsToYuanLong(cents);
    }

    public static String formatYuanWithUnit(long cents) {
        return centsToYuanWithUnit(cents);
    }

    public static String formatAmountText(long cents) {
        return centsToYuanWithUnit(cents);
    }

    // ---- yuan text -> cents ----

    /** "12.345" gives 1235 (half up); empty or no number gives 0. */
    public static long yuanToCents(String yuan) {
        // Multiplied before rounding: "12.345" is 1234.5 cents, which rounds to 1235.
        return parseDecimal(yuan).multiply(HUNDRED).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /** The whole part of a typed number ("58.7" gives 58): its callers read counts, points and scores with it. */
    public static long yuanToCentsFloor(String yuan) {
        // FLOOR rounds negatives down too: "-1.5" gives -2.
        return parseDecimal(yuan).setScale(0, RoundingMode.FLOOR).longValue();
    }

    public static long yuanToFen(String yuan) {
        return yuanToCents(yuan);
    }

    public static long parseCents(String yuan) {
        return yuanToCents(yuan);
    }

    public static long parseAmount(String yuan) {
        return yuanToCents(yuan);
    }

    public static long parse(String yuan) {
        return yuanToCents(yuan);
    }

    public static long toCent(String yuan) {
        return yuanToCents(yuan);
    }

    // ---- discounts (percent paid) ----

    /** The amount a discount takes off: a discount of 80 on 10000 takes off 2000 (half up). */
    public static long applyDiscount(int discount, long price) {
        // The paid price is rounded and the cut is what remains. 999 at 85 pays 849 (849.15), so
        // 150 comes off.
        return price - calcDiscountPrice(price, discount);
    }

    /** The amount a coupon's discount rate takes off the total, as {@link #applyDiscount}. */
    public static long multiplyByRate(int discount, long total) {
        return applyDiscount(discount, total);
    }

    /** The price paid under a discount: 10000 at 85 gives 8500 (half up). */
    public static long calcDiscountPrice(long price, long discount) {
        return percentOf(price, discount);
    }

    /** value * percent / 100, rounded half up. */
    public static long percentOf(long value, long percent) {
        // BigDecimal keeps the product exact, so it cannot overflow before the division. Half up
        // rounds away from zero: -50 at 1 gives -1.
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(percent))
                .divide(HUNDRED, 0, RoundingMode.HALF_UP).longValue();
    }

    /** What percent part is of whole, rounded half up; a whole of 0 or less gives 0. */
    public static long percentOfWhole(long whole, long part) {
        // Keeps the division off zero; a negative whole also gives 0.
        if (whole <= 0) {
            return 0;
        }
        // A part of 1 in a whole of 3 gives 33.
        return BigDecimal.valueOf(part).multiply(HUNDRED)
                .divide(BigDecimal.valueOf(whole), 0, RoundingMode.HALF_UP).longValue();
    }

    // ---- points (ratio = points worth one yuan) ----

    /** value * 100 / ratio, rounded half up: the cents that many points are worth; ratio 0 gives 0. */
    public static long percentOfWholeHalfUp(long value, long ratio) {
        // The arguments swap, so ratio is the whole: 1 point at a ratio of 3 gives 33 cents.
        return percentOfWhole(ratio, value);
    }

    /** The cents points are worth: 250 points at 100 a yuan give 250 cents; ratio 0 gives 0. */
    public static long pointsToAmount(long points, long ratio) {
        return percentOfWholeHalfUp(points, ratio);
    }

    /** The points that cover at most an amount: amount * ratio / 100, rounded down. */
    public static long amountToPoints(long cents, long ratio) {
        return percentAmount(cents, ratio);
    }

    public static long maxPointsForAmount(long cents, long ratio) {
        return amountToPoints(cents, ratio);
    }

    /** value * ratio / 100, rounded down; a ratio of 0 or less gives 0. */
    public static long percentAmount(long value, long ratio) {
        // Amounts of 0 or less also give 0 points.
        if (ratio <= 0 || value <= 0) {
            return 0;
        }
        // FLOOR, so the points never cover more than the amount: 1999 cents at ratio 10 is 199.9,
        // giving 199.
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(ratio))
                .divide(HUNDRED, 0, RoundingMode.FLOOR).longValue();
    }

    private static BigDecimal parseDecimal(String text) {
        // Null and "" both read as 0.
        if (TextUtils.isEmpty(text)) {
            return BigDecimal.ZERO;
        }
        try {
            // trim lets " 12.5 " parse. Text such as "1,000" or "¥12" throws and reads as 0.
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            // A bad text cannot be told apart from a real 0 afterwards.
            return BigDecimal.ZERO;
        }
    }
}
