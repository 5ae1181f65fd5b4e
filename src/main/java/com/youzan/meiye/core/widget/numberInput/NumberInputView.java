/*
 * A numeric keypad widget that builds an amount string in a text view one key at a time and
 * reports it when the user submits. Digit, dot and double-zero keys go through appendText, and
 * delete and clear keys go through deleteLastChar and clearInput. All three paths end in setValue,
 * which drops non-empty text that does not parse as a float and lets the listener veto each change
 * through onValueChange before the display is updated. Submit passes the current text to onSubmit;
 * with no listener set, changes are shown directly and submit does nothing.
 */
package com.youzan.meiye.core.widget.numberInput;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.aop.singleclick.MeiyeSingleClick;

public class NumberInputView extends ConstraintLayout implements View.OnClickListener {

    private TextView inputNumView;
    private Context  context;
    private TextView submitButton;
    private TextView titleView;
    private LinearLayout inputLayout;
    private NumberInputListener listener;

    public NumberInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Because attachToRoot is true, inflate returns this layout, so the lookups below search
        // the inflated children.
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_number_input, this, true);
        inputLayout = view.findViewById(R.id.layout_input_text);
        titleView = view.findViewById(R.id.tv_input_title);
        inputNumView = view.findViewById(R.id.tv_input_num);
        submitButton = view.findViewById(R.id.btn_submit);
        // Submit has its own listener rather than this, so its id never reaches the key dispatch
        // in onClick.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            @MeiyeSingleClick
            public void onClick(View view) {
                submitValue();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        view.findViewById(R.id.btn_one).setOnClickListener(this);
        view.findViewById(R.id.btn_two).setOnClickListener(this);
        view.findViewById(R.id.btn_three).setOnClickListener(this);
        view.findViewById(R.id.btn_four).setOnClickListener(this);
        view.findViewById(R.id.btn_five).setOnClickListener(this);
        view.findViewById(R.id.btn_six).setOnClickListener(this);
        view.findViewById(R.id.btn_seven).setOnClickListener(this);
        view.findViewById(R.id.btn_eight).setOnClickListener(this);
        view.findViewById(R.id.btn_nine).setOnClickListener(this);
        view.findViewById(R.id.btn_zero).setOnClickListener(this);
        view.findViewById(R.id.btn_double_zero).setOnClickListener(this);
        view.findViewById(R.id.btn_dot).setOnClickListener(this);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        view.findViewById(R.id.btn_clear).setOnClickListener(this);

        // The styled title and button text replace the layout's defaults only when non-empty, and
        // the TypedArray is recycled once both are read.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.NumberInputView);
        String title = arr.getString(R.styleable.NumberInputView_input_title);
        String btn = arr.getString(R.styleable.NumberInputView_button_text);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(btn)) {
            submitButton.setText(btn);
        }
        arr.recycle();
    }

    public void setListener(NumberInputListener listener) {
        this.listener = listener;
    }

    /**
     * If the view is already a child of inputLayout, it is removed first, so adding it again moves
     * it to the last position.
     */
    public void addInputView(View inputView) {
        if (inputLayout.indexOfChild(inputView) >= 0) {
            inputLayout.removeView(inputView);
        }
        inputLayout.addView(inputView);
    }

    public void removeInputView(View inputView) {
        inputLayout.removeView(inputView);
    }

    /**
     * The cents value is converted by AmountUtil.centsToYuanLong and then goes through setValue,
     * so an unparsable result is dropped and the listener can still reject it.
     */
    public void setInputNumTextView(long value) {
        setValue(AmountUtil.centsToYuanLong(value));
    }

    public String getInputNumText() {
        return inputNumView.getText() == null ? "" : inputNumView.getText().toString();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Each key appends its own label text, so the string added is whatever the button shows,
        // for example "00" for the double-zero key.
        if (view.getId() == R.id.btn_delete) {
            deleteLastChar();
        } else if (view.getId() == R.id.btn_clear) {
            clearInput();
        } else if (view.getId() == R.id.btn_dot || view.getId() == R.id.btn_double_zero || view
                .getId() == R.id.btn_zero ||
                view.getId() == R.id.btn_one || view.getId() == R.id.btn_two || view.getId() == R
                .id.btn_three || view.getId() ==
                R.id.btn_four || view.getId() == R.id.btn_five || view.getId() == R.id.btn_six ||
                view.getId() == R
                        .id.btn_seven || view.getId() == R.id.btn_eight || view.getId() == R.id
                .btn_nine) {
            appendText(((TextView) view).getText().toString());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void setValue(String value) {
        // Non-empty values must parse as a number; otherwise the input is ignored
        if (!TextUtils.isEmpty(value)) {
            try {
                Float.parseFloat(value);
            } catch (NumberFormatException e) {
                return;
            }
        }
        // The old value passed to the listener is the currently displayed text; returning false
        // leaves the display unchanged. An empty value skips parsing, so clearing always reaches
        // the listener.
        if (listener != null) {
            if (listener.onValueChange(inputNumView.getText().toString(), value)) {
                inputNumView.setText(value);
            }
        } else {
            inputNumView.setText(value);
        }

    }

    /**
     * Removes one character through setValue, so "12.5" becomes "12."; on an empty display this
     * does nothing.
     */
    private void deleteLastChar() {
        if (inputNumView.length() != 0) {
            setValue(inputNumView.getText().subSequence(0, inputNumView.length() - 1).toString());
        }
    }

    public void clearInput() {
        setValue("");
    }

    /**
     * On an empty display, a leading "." becomes "0." and a leading "00" becomes "0", so the first
     * keys cannot produce ".5" or "00".
     */
    private void appendText(String text) {
        if (TextUtils.isEmpty(inputNumView.getText())) {
            if (".".equals(text)) {
                text = "0.";
            } else if ("00".equals(text)) {
                text = "0";
            }
        } else if ("0".equals(inputNumView.getText())) {
            if ("00".equals(text) || "0".equals(text)) {
                return;
            }
        }
        // The appended result is still validated by setValue, so "1." followed by "." gives "1..",
        // which fails to parse and is ignored.
        setValue(inputNumView.getText() + text);
    }

    /**
     * Null text is sent as an empty string.
     */
    final void submitValue() {
        if (listener != null) {
            listener.onSubmit(inputNumView.getText() == null ? "" : inputNumView.getText().toString());
        }
    }

    public interface NumberInputListener {
        void onSubmit(String value);

        /**
         * Return true to accept newValue into the display, or false to keep oldValue.
         */
        boolean onValueChange(String oldValue, String newValue);
    }

}
