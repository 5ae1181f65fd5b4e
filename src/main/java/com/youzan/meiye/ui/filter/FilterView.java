package com.youzan.meiye.ui.filter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.meiye.ui.R;

/**
 * A button of a filter bar: a title (app:filterTitle) and an arrow. Selected while its list is
 * open (the arrow turns up); "filtered" while a choice other than "all" is applied (the title
 * turns to the theme colour).
 */
public class FilterView extends LinearLayout {

    private final TextView titleView;
    private final ImageView arrowView;
    private boolean filtered;

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.ui_ic_filter_arrow);
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // A missing app:filterTitle gives null, which shows no text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FilterView);
        titleView.setText(a.getString(R.styleable.FilterView_filterTitle));
        a.recycle();
        updateLook();
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitleText() {
        return titleView.getText();
    }

    public int getTitleViewWidth() {
        return titleView.getWidth();
    }

    /** Whether a choice is applied through this button. */
    public void setFilter(boolean filtered) {
        // Only the look changes; no list opens or closes.
        this.filtered = filtered;
        updateLook();
    }

    public boolean isFilter() {
        return filtered;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateLook();
    }

    private void updateLook() {
        // titleView is null only while the superclass constructor runs, so an override called then
        // returns here.
        if (titleView == null) {
            return;
        }
        // The title takes the theme colour while filtered or while its list is open.
        titleView.setTextColor(ContextCompat.getColor(getContext(),
                filtered || isSelected() ? R.color.ui_theme_color : R.color.ui_text_normal));
        // The arrow follows only the selected state: turned 180° while the list is open.
        arrowView.setRotation(isSelected() ? 180f : 0f);
    }
}
