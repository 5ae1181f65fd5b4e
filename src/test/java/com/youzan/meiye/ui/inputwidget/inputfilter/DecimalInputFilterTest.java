/*
 * Checks DecimalInputFilter by typing keys one by one into an EditText that carries only that
 * filter.
 */
package com.youzan.meiye.ui.inputwidget.inputfilter;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecimalInputFilterTest {

    /**
     * Appends one character at a time, so the filter judges each keystroke against the text
     * already there, as real typing would.
     */
    private static String type(InputFilter filter, String keys) {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{filter});
        for (char c : keys.toCharArray()) {
            edit.getText().append(c);
        }
        return edit.getText().toString();
    }

    @Test
    public void digitLimitsAndMaxInCents() {
        // 7 digits before the point, 2 after; the maximum 100000 is in cents, i.e. 1000.00
        DecimalInputFilter amount = new DecimalInputFilter(100000L, 7, 2, DecimalInputFilter.TYPE_AMOUNT);
        // The third decimal digit is refused.
        assertEquals("999.99", type(amount, "999.999"));
        // 10001 would exceed the 1000.00 maximum, so the last 1 is refused.
        assertEquals("1000", type(amount, "10001"));
        // A second leading zero is refused, leaving 0.5.
        assertEquals("0.5", type(amount, "00.5"));
        // With zero decimals the point is refused, and the 3 would then be a third integer digit.
        assertEquals("12", type(new DecimalInputFilter(-1L, 2, 0, DecimalInputFilter.TYPE_COUNT), "12.3"));
    }
}
