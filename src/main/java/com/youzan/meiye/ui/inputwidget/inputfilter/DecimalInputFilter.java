package com.youzan.meiye.ui.inputwidget.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

import java.math.BigDecimal;

/**
 * Lets only a decimal number through: digits with at most one point, at most {@code integerDigits}
 * digits before it and {@code decimalDigits} after it (no point at all when that is 0), no leading
 * point and no leading zero before another digit ("05"). With a maximum, an edit that would make
 * the number larger is refused. The maximum is given in the smallest unit of the number, that is
 * 10^-decimalDigits of it: cents for a money amount with two decimals (10000 = 100.00), hundredths
 * for a ratio with two decimals, whole points for a count with none.
 *
 * <p>The kind of number ({@link #TYPE_RATIO}, {@link #TYPE_AMOUNT}, {@link #TYPE_COUNT}) only
 * names what the field holds; the rules are the same for each.
 */
public class DecimalInputFilter implements InputFilter {

    public static final int TYPE_RATIO = 0;
    public static final int TYPE_AMOUNT = 1;
    public static final int TYPE_COUNT = 3;

    private static final int DEFAULT_INTEGER_DIGITS = 9;
    private static final int DEFAULT_DECIMAL_DIGITS = 2;

    private final long max;
    private final int integerDigits;
    private final int decimalDigits;
    private final int type;

    /** Up to 9 digits and 2 decimals, no maximum. */
    public DecimalInputFilter() {
        this(-1L, DEFAULT_INTEGER_DIGITS, DEFAULT_DECIMAL_DIGITS, TYPE_AMOUNT);
    }

    public DecimalInputFilter(int integerDigits, int decimalDigits) {
        this(-1L, integerDigits, decimalDigits, TYPE_AMOUNT);
    }

    /**
     * @param max the largest number allowed, in its smallest unit; negative for none
     */
    public DecimalInputFilter(long max, int integerDigits, int decimalDigits, int type) {
        this.max = max;
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text as it would read after the edit. For example, typing "0" at the end of "12.5"
        // gives "12.50".
        String result = new StringBuilder(dest.length() + end - start)
                .append(dest, 0, dstart)
                .append(source, start, end)
                .append(dest, dend, dest.length())
                .toString();
        // null keeps the edit as typed; "" drops the typed text (or keeps the deleted text).
        if (accepts(result)) {
            return null;
        }
        // A refused insertion is dropped. A refused deletion returns the deleted text, which puts
        // it back: removing "." from "0.5" would leave "05", so the point stays.
        return end > start ? "" : dest.subSequence(dstart, dend);
    }

    /** Whether {@code text} is a number this filter lets through. */
    public boolean accepts(String text) {
        // Empty passes, so the field can always be cleared.
        if (text.isEmpty()) {
            return true;
        }
        int point = text.indexOf('.');
        String integerPart = point < 0 ? text : text.substring(0, point);
        String decimalPart = point < 0 ? "" : text.substring(point + 1);
        // Rejects a leading point (".5" or "."), any character that is not a digit, and a second
        // point, since that leaves a '.' in the decimal part.
        if (integerPart.isEmpty() || !isDigits(integerPart) || !isDigits(decimalPart)) {
            return false;
        }
        // With no decimals allowed, even "5." is refused.
        if (point >= 0 && decimalDigits <= 0) {
            return false;
        }
        // "0" and "0.5" pass; "05" does not.
        if (integerPart.length() > 1 && integerPart.charAt(0) == '0') {
            return false;
        }
        // 0 or less puts no limit on the number of integer digits.
        if (integerDigits > 0 && integerPart.length() > integerDigits) {
            return false;
        }
        if (decimalPart.length() > decimalDigits) {
            return false;
        }
        if (max >= 0) {
            // A trailing point ("12.") is compared as its integer part. With 2 decimals and max
            // 10000, "100.00" gives 10000 and passes, while "100.01" gives 10001 and is refused.
            BigDecimal smallestUnits = new BigDecimal(point == text.length() - 1 ? integerPart : text)
                    .movePointRight(Math.max(decimalDigits, 0));
            return smallestUnits.compareTo(BigDecimal.valueOf(max)) <= 0;
        }
        return true;
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
