package com.youzan.meiye.core.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.titan.TitanRecyclerView;

/**
 * A list that is as tall as all its rows, for lists inside a scrolling page: the page scrolls, the
 * list never does.
 */
public class ExpandTitanRecyclerView extends TitanRecyclerView {

    public ExpandTitanRecyclerView(Context context) {
        super(context);
        // Without nested scrolling, flings and drags go to the enclosing page.
        setNestedScrollingEnabled(false);
    }

    public ExpandTitanRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST with a huge size lets the list measure every row at full height. The shift by
        // two keeps the size within a MeasureSpec's size bits, because its top two bits hold the
        // mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
