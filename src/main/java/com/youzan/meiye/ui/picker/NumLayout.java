/*
 * Three TextViews in a row, built in code. Each button offers the listener the next value as a
 * veto, and setNum is the only place that changes the count, its label and whether minus is
 * enabled, clamping to MIN.
 */
package com.youzan.meiye.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A count with "−" and "+" buttons (goods quantity of an order row). A button offers the listener
 * the count one lower or higher; the count changes only if the listener takes it. The count does
 * not go below 1.
 */
public class NumLayout extends LinearLayout {

    public interface NumSelectorListener {
        /** @return whether {@code num} is taken */
        boolean onDecrease(int num);

        /** @return whether {@code num} is taken */
        boolean onIncrease(int num);
    }

    /**
     * Floor of the count; setNum never lets it go lower.
     */
    private static final int MIN = 1;

    private final TextView minusView;
    private final TextView numView;
    private final TextView plusView;
    private int num = MIN;
    private NumSelectorListener listener;

    public NumLayout(Context context) {
        this(context, null);
    }

    public NumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusView = button(context, "−");
        numView = new TextView(context);
        numView.setGravity(Gravity.CENTER);
        // A minimum width of two ems keeps the buttons from shifting as the count grows from one
        // digit to two.
        numView.setMinEms(2);
        plusView = button(context, "+");
        addView(minusView);
        addView(numView);
        addView(plusView);
        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener neither button does anything, and at 1 minus never asks. At 3,
                // a listener accepting onDecrease(2) makes it show 2; returning false leaves 3.
                if (num > MIN && listener != null && listener.onDecrease(num - 1)) {
                    setNum(num - 1);
                }
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is kept here; the listener alone caps the count.
                if (listener != null && listener.onIncrease(num + 1)) {
                    setNum(num + 1);
                }
            }
        });
        setNum(MIN);
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // 8 dp turned into pixels: at density 2 this is 16 px each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    public void setNumSelectorListener(NumSelectorListener listener) {
        this.listener = listener;
    }

    public void setNum(int num) {
        // Values below 1 are shown as 1: setNum(0) or setNum(-5) both give 1 with minus disabled.
        this.num = Math.max(num, MIN);
        numView.setText(String.valueOf(this.num));
        minusView.setEnabled(this.num > MIN);
    }

    public int getNum() {
        return num;
    }
}
