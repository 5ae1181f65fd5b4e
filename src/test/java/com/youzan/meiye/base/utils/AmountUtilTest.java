/*
 * Checks the money helpers of AmountUtil with cent amounts and their yuan strings. Each case gives
 * an input and its expected value, including how rounding works and what zero, null or unparsable
 * input returns.
 */
package com.youzan.meiye.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmountUtilTest {

    @Test
    public void centsAreShownAsYuan() {
        assertEquals("12.50", AmountUtil.centsToYuanLong(1250));
        // Negative cents keep the sign and the leading zero: -5 becomes "-0.05".
        assertEquals("-0.05", AmountUtil.centsToYuanLong(-5));
        assertEquals("¥15.00", AmountUtil.centsToYuanWithUnit(1500));
        // The trimmed form drops trailing zeros: 1990 becomes "19.9" and 1000 becomes "10".
        assertEquals("19.9", AmountUtil.centsToYuanTrimmed(1990));
        assertEquals("10", AmountUtil.centsToYuanTrimmed(1000));
        assertEquals("-", AmountUtil.formatNullableCents(null));
        assertEquals("12.50", AmountUtil.format("1250.0"));
    }

    @Test
    public void typedYuanBecomesCents() {
        // 12.345 yuan is 1234.5 cents and rounds up to 1235.
        assertEquals(1235, AmountUtil.yuanToCents("12.345"));
        assertEquals(58, AmountUtil.yuanToCentsFloor("58.709"));
        assertEquals(3, AmountUtil.yuanToCentsFloor("3"));
        // A comma is not parsed as a decimal point, so "12,5" yields 0 instead of failing.
        assertEquals(0, AmountUtil.yuanToCents("12,5"));
        assertEquals(0, AmountUtil.parseCents(null));
    }

    @Test
    public void discountsAreWholePercentsPaid() {
        // applyDiscount returns the amount taken off. Paying 80% of 10000 leaves 2000 off, while
        // calcDiscountPrice returns the 8500 paid.
        assertEquals(2000, AmountUtil.applyDiscount(80, 10000));
        assertEquals(8500, AmountUtil.calcDiscountPrice(10000, 85));
        // 15% of 17 is 2.55, which rounds to 3.
        assertEquals(3, AmountUtil.applyDiscount(85, 17));
        // 3000 of 4000 is 75%. A whole of 0 gives 0 instead of dividing by zero.
        assertEquals(75, AmountUtil.percentOfWhole(4000, 3000));
        assertEquals(0, AmountUtil.percentOfWhole(0, 3000));
    }

    @Test
    public void pointsConvertAtTheRatioAndRatioZeroGivesNothing() {
        assertEquals(250, AmountUtil.pointsToAmount(250, 100));
        // At 200 points a yuan, 5 points are 2.5 cents, which rounds to 3.
        assertEquals(3, AmountUtil.pointsToAmount(5, 200));
        assertEquals(1000, AmountUtil.amountToPoints(1000, 100));
        assertEquals(0, AmountUtil.pointsToAmount(250, 0));
        assertEquals(0, AmountUtil.maxPointsForAmount(1000, 0));
    }
}
