package com.britetra.huiyuanbao.pay.util;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.EditText;

/** Input rules of the payment screens' fields. */
public final class EditTextUtil {
    private EditTextUtil() {
    }

    /** Only a yuan amount with at most two decimals can be typed. */
    public static void limitMoneyInput(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The whole text as it would be after the edit, so a paste or a mid-text insert is
                // checked too.
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                // Null keeps the edit and "" drops it. Partial input such as "", "12." and ".5"
                // passes, so typing is never blocked halfway.
                return result.matches("\\d{0,10}(\\.\\d{0,2})?") ? null : "";
            }
        }});
    }
}
