/*
 * Drives a NumberKeyboardView through its own key buttons and reads the value back after each
 * group of presses. The setup fixes a maximum of 100 with two decimals and a listener that records
 * submissions and over-maximum values, so each test can see which keys were refused and why.
 */
package com.youzan.meiye.core.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.youzan.meiye.core.R;
import com.youzan.meiye.core.widget.numberInput.NumberKeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The number keyboard's limits: decimals, the maximum, leading zeros. */
@RunWith(RobolectricTestRunner.class)
public class NumberKeyboardViewTest {
    private NumberKeyboardView keyboard;
    private final List<String> overMax = new ArrayList<>();
    private String submitted;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        keyboard = new NumberKeyboardView(activity);
        keyboard.setInputNumberListener(new NumberKeyboardView.InputListener() {
            @Override
            public void onSubmit(String value) {
                submitted = value;
            }

            @Override
            public boolean onValueChange(String oldValue, String newValue) {
                return true;
            }

            @Override
            public boolean onOverMax(String value) {
                // Records each value that would pass the maximum; returning false leaves the
                // previous value in place, as the first test's 99 shows.
                overMax.add(value);
                return false;
            }
        });
        keyboard.setMaxValueAndDigits("100", 2);
        keyboard.setValue(null);
    }

    private void press(int... ids) {
        for (int id : ids) {
            keyboard.findViewById(id).performClick();
        }
    }

    @Test
    public void keysBuildAValueWithinTheDecimalsAndTheMaximum() {
        // 00, dot, 5 gives 0.5 and not 00.5: the double zero on an empty value yields a single 0.
        press(R.id.btn_double_zero, R.id.btn_dot, R.id.btn_five);
        assertEquals("0.5", keyboard.getCurrentValue());
        // With two decimals already typed, 9 would be a third decimal and the second dot is one
        // dot too many, so both are dropped and the value stays 0.52.
        press(R.id.btn_two, R.id.btn_nine, R.id.btn_dot);
        assertEquals("0.52", keyboard.getCurrentValue());

        // 9 and 99 fit, but 999 passes 100, so it goes to onOverMax and the value stays 99.
        press(R.id.btn_clear, R.id.btn_nine, R.id.btn_nine, R.id.btn_nine);
        assertEquals("99", keyboard.getCurrentValue());
        assertEquals("[999]", overMax.toString());
        press(R.id.btn_delete, R.id.btn_submit);
        assertEquals("9", submitted);
    }

    @Test
    public void noDecimalsRefusesTheDot() {
        keyboard.setMaxValueAndDigits("999", 0);
        // With zero digits the dot does nothing, so 7, dot, 0 reads as 70.
        press(R.id.btn_seven, R.id.btn_dot, R.id.btn_zero);
        assertEquals("70", keyboard.getCurrentValue());
        assertEquals(false, keyboard.setValue("1.5"));
    }
}
