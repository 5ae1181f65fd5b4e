package com.youzan.meiye.ui.inputwidget.inputfilter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A money input: {@link DecimalInputFilter} with the maximum given in yuan (100000.00) rather than
 * in cents.
 */
public class AmountInputFilter extends DecimalInputFilter {

    public AmountInputFilter(double maxYuan, int integerDigits, int decimalDigits) {
        // Converts yuan to the smallest unit and cuts the rest rather than rounding. With 2
        // decimals, 100000.00 becomes 10000000, and 9.999 becomes 999.
        super(BigDecimal.valueOf(maxYuan).movePointRight(decimalDigits)
                        .setScale(0, RoundingMode.DOWN).longValue(),
                integerDigits, decimalDigits, TYPE_AMOUNT);
    }
}
