package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Stand-in for Flexbox's FlexboxLayoutManager of the support-library flavour (com.google.android:flexbox),
 * which isn't served here (the served 3.x is AndroidX-based and doesn't fit the support RecyclerView).
 * Only titan's EndlessScrollListener names it, for findLastVisibleItemPosition(); it lays its rows out
 * one under another.
 */
public class FlexboxLayoutManager extends LinearLayoutManager {
    public FlexboxLayoutManager(Context context) {
        super(context);
    }
}
