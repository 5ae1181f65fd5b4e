package com.youzan.meiye.ui.swiperefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.youzan.meiye.ui.R;

/**
 * The app's pull-to-refresh: a {@link SwipeRefreshLayout} whose spinner is in the theme colour.
 */
public class YZSwipeRefreshLayout extends SwipeRefreshLayout {

    public YZSwipeRefreshLayout(Context context) {
        // Null attrs gives a view built in code the same theme-coloured spinner as one inflated
        // from a layout.
        this(context, null);
    }

    public YZSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.ui_theme_color);
    }
}
