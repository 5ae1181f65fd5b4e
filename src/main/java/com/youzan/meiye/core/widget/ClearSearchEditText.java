/*
 * Wraps a SearchEditText and a cancel button, both inflated from clear_search_edittext_layout, and
 * reports search, cancel and first-focus events to one ClearSearchListener. Gaining focus shows
 * the cancel button and calls onFocus once; the notified flag blocks repeats until reset() or a
 * cancel click clears it. The edit text's search callback calls onSearch, and tapping cancel calls
 * onCancel. When interceptTouch is set, the layout takes every touch before its children see it.
 */
package com.youzan.meiye.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.core.R;
import com.youzan.meiye.ui.inputwidget.edittext.SearchEditText;

/**
 * 搜索框
 */
public class ClearSearchEditText extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener, SearchEditText.OnSearchClickListener {
    private SearchEditText searchEditText;
    private View cancelButton;
    private ClearSearchListener listener;
    /**
     * True once onFocus has fired for the current session, so the listener does not hear every
     * refocus.
     */
    private boolean notified = false;
    private boolean interceptTouch = false;
    private Context context;

    public ClearSearchEditText(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public void setClearSearchListener(ClearSearchListener listener) {
        this.listener = listener;
    }

    public ClearSearchEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * context is stored first because setSearchEditTextHint reads it for the fallback hint.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.clear_search_edittext_layout, this, true);
        searchEditText = (SearchEditText) rootView.findViewById(R.id.edit_query);
        searchEditText.setOnFocusChangeListener(this);
        searchEditText.setOnSearchClickListener(this);
        cancelButton = rootView.findViewById(R.id.edit_query_cancel);
        cancelButton.setOnClickListener(this);

        // With null attrs, as from the one-argument constructor, no hint is read and the default
        // applies.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearSearchEditText);
        String hint = a.getString(R.styleable.ClearSearchEditText_cset_hint);
        a.recycle();
        setSearchEditTextHint(hint);
    }

    public SearchEditText getSearchEditText() {
        return searchEditText;
    }

    public void setSearchEditTextHint(String hint) {
        // A null or empty hint falls back to the goods_search string.
        searchEditText.setHint(TextUtils.isEmpty(hint) ? context.getString(R.string.goods_search) : hint);
    }

    public String getSearchText() {
        // Leading and trailing spaces are dropped, so "  tea " returns "tea".
        return searchEditText.getEditableText().toString().trim();
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouch;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus changes nothing, so the cancel button stays visible until reset().
        if (v == searchEditText) {
            if (hasFocus) {
                cancelButton.setVisibility(VISIBLE);
                if (!notified && listener != null) {
                    listener.onFocus(ClearSearchEditText.this);
                    notified = true;
                }
            }
        }
    }

    public void reset() {
        cancelButton.setVisibility(GONE);
        searchEditText.reset();
        notified = false;
    }

    @Override
    public void onSearchClick(View v) {
        if (listener != null) {
            listener.onSearch(ClearSearchEditText.this);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.edit_query_cancel) {
            if (listener != null) {
                // notified is cleared only when a listener is set; this does not hide the button
                // or clear the text, which reset() does.
                notified = false;
                listener.onCancel(ClearSearchEditText.this);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface ClearSearchListener {
        void onSearch(View v);

        void onCancel(View v);

        void onFocus(View v);
    }
}
