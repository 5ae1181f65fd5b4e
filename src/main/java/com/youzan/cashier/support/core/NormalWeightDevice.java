/*
 * Turns a scale's text frame into a weight reading, or error text into a failed reading, for
 * subclasses that read frames.
 */
package com.youzan.cashier.support.core;

import android.os.Build;

import com.youzan.cashier.support.exception.WeightCannotReadException;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class NormalWeightDevice implements IWeightDevice {

    /**
     * Optional sign, digits, optional dot, digits: a match needs at least two digits, so "+1.25kg"
     * gives "+1.25", which BigDecimal reads as 1.25.
     */
    private static final Pattern numberPattern = Pattern.compile("(\\-|\\+?)([0-9]+)(\\.)?([0-9]+)");

    private static final Pattern unitPattern = Pattern.compile("(KG|kg|MG|mg|G|g|t|T)");

    /**
     * default 解析方法
     */
    protected WeightReading parseReading(String frame) {

        WeightReading reading = null;
        Matcher numberMatcher = numberPattern.matcher(frame);
        Matcher unitMatcher = unitPattern.matcher(frame);

        if (numberMatcher.find()) {
            String numberStr = numberMatcher.group();
            // The first unit-like text anywhere in the frame is used; with none, or one fromSymbol
            // does not know, the reading falls back to KG.
            String unitStr = unitMatcher.find() ? unitMatcher.group() : null;
            WeightUnit unit = WeightUnit.fromSymbol(unitStr);
            if (unit == null) {
                unit = WeightUnit.KG;
            }
            reading = new WeightReading(new BigDecimal(numberStr), unit);
        }

        // Null when the frame holds no number.
        return reading;
    }

    protected WeightReading errorReading(String errorMsg) {
        return new WeightReading(new WeightCannotReadException(errorMsg));
    }

    @Override
    public String getDeviceId() {
        return Build.SERIAL;
    }
}
