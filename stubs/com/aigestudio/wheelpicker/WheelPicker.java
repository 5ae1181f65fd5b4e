/*
 * A flat wheel view: it draws the rows around the selected one and, on release, steps the
 * selection by whole rows of drag distance, telling the listener.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WheelPicker library (cn.aigestudio.wheelpicker 1.1.x), which is not served
 * here: a flat wheel that draws its visible rows with the selected one in the middle (in the
 * selected colour, between indicator lines) and turns by whole rows when dragged up or down,
 * telling its listener the newly selected row. Setting the position from code does not tell the
 * listener, as in the library. Curvature, atmosphere and alignment are kept but not drawn.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> data = new ArrayList<>();
    private int selected;
    private int visibleItemCount = 7;
    private int itemTextSize = 32;
    private int textColor = 0xFF888888;
    private int selectedItemTextColor = 0xFF000000;
    private boolean indicator;
    private int indicatorColor = 0xFFCCCCCC;
    private boolean curved;
    private boolean atmospheric;
    private int itemAlign;
    private OnItemSelectedListener listener;
    private float downY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (selected >= this.data.size()) {
            selected = Math.max(0, this.data.size() - 1);
        }
        requestLayout();
        invalidate();
    }

    public List getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = Math.max(1, count);
        requestLayout();
    }

    public void setItemTextSize(int size) {
        itemTextSize = size;
        requestLayout();
    }

    public void setItemTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setIndicator(boolean hasIndicator) {
        indicator = hasIndicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setCurved(boolean curved) {
        // Only stored; onDraw never reads it. The library bends the rows into a 3D cylinder when
        // this flag is set.
        this.curved = curved;
    }

    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
    }

    public void setItemAlign(int align) {
        itemAlign = align;
    }

    private int itemHeight() {
        return Math.max(1, itemTextSize * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight() * visibleItemCount, heightMeasureSpec);
        int width = resolveSize(itemTextSize * 6, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        int middle = getHeight() / 2;
        paint.setTextSize(itemTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int row = -visibleItemCount / 2; row <= visibleItemCount / 2; row++) {
            int index = selected + row;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            paint.setColor(row == 0 ? selectedItemTextColor : textColor);
            canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f, middle + row * h + itemTextSize / 2f, paint);
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            canvas.drawLine(0, middle - h / 2f, getWidth(), middle - h / 2f, paint);
            canvas.drawLine(0, middle + h / 2f, getWidth(), middle + h / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves are ignored until the finger lifts. The library instead scrolls the rows with the
        // finger and can fling.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int rows = Math.round((downY - event.getY()) / itemHeight());
                if (rows != 0 && !data.isEmpty()) {
                    setSelectedItemPosition(selected + rows);
                    if (listener != null) {
                        listener.onItemSelected(this, data.get(selected), selected);
                    }
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
