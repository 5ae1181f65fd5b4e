/*
 * Adds even gaps between the cells of a RecyclerView grid with a fixed column count, and
 * optionally around its outer edges too. The column is the adapter position modulo spanCount, so
 * each item is assumed to take one span.
 */
package com.youzan.imagepicker.choosepic;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // spacing also around the outer edges, shared out between the columns
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top gap. Later rows are spaced by the bottom gap of the
            // row above.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // spacing only between items, shared out between the columns
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Every row after the first gets a top gap, and no row gets a bottom gap.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
