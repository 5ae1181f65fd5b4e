/*
 * Draws 27 labels evenly down the view's height and maps a touch's y position to one of them. The
 * touched index drives both the highlighted label in onDraw and the dedup of callbacks in
 * onTouchEvent. While the finger is down, the listener and the optional dialog text view hear each
 * change of label. On release or cancel the highlight clears and the dialog hides.
 */
package com.youzan.meiye.ui.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.ui.R;

/**
 * The A–Z index down the side of a list (country codes). Touching or sliding over a letter tells
 * the listener the letter and its position, and shows the letter big in the text dialog view while
 * the finger is down.
 */
public class SideIndexBar extends View {

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter, int position);
    }

    /**
     * Twenty-six letters plus "#", so the height is split into 27 slices and the listener's
     * position runs from 0 to 26.
     */
    static final String[] LETTERS = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener listener;
    private TextView textDialog;
    /**
     * -1 means no finger is down, so no label is highlighted.
     */
    private int touched = -1;

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextDialog(TextView textDialog) {
        this.textDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a height of 540 px gives each label a 20 px slice.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(ContextCompat.getColor(getContext(),
                    i == touched ? R.color.ui_theme_color : R.color.ui_text_sub));
            // Ascent is negative and descent positive, so subtracting half their sum puts the
            // glyphs' middle on the slice's centre.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y = 270 in a 540 px view gives 0.5 × 27 = 13.5, truncated to 13, the label
        // "N". A drag above or below the view is clamped to the first or last label.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(index, LETTERS.length - 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The callback fires only when the label changes, so sliding within one slice
                // reports it once.
                if (index != touched) {
                    touched = index;
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index], index);
                    }
                    if (textDialog != null) {
                        textDialog.setText(LETTERS[index]);
                        textDialog.setVisibility(VISIBLE);
                    }
                    invalidate();
                }
                // Returning true on down keeps the move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting this lets the next press on the same label report it again.
                touched = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(INVISIBLE);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
