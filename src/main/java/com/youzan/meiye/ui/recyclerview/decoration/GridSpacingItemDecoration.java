package com.youzan.meiye.ui.recyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even gaps between the cells of a grid of {@code spanCount} columns, {@code spacing} pixels wide.
 * With {@code includeEdge} the outer edges get the same gap; otherwise only the inner lines do. The
 * first {@code headerCount} items (full-width headers) get no gap.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final int headerCount;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, includeEdge, 0);
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int headerCount) {
        // At least one column, so the divisions below never divide by zero.
        this.spanCount = Math.max(spanCount, 1);
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerCount = headerCount;
    }

    /** The short form takes the gap first, then the column count, and leaves the outer edges bare. */
    public GridSpacingItemDecoration(int spacing, int spanCount) {
        // The order of the two numbers is the reverse of the other constructors.
        this(spanCount, spacing, false, 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition < headerCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Counts from the first item after the headers, so the first-row tests start at 0.
        int position = adapterPosition - headerCount;
        int column = columnOf(view, position);
        outRect.set(0, 0, 0, 0);
        if (includeEdge) {
            // Each inner gap is the right inset of one cell plus the left inset of the next. With
            // spacing 30 and 3 columns, the columns get 30/10, 20/20 and 10/30, so every gap and
            // both edges are 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top gap; every row gets a bottom gap.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With spacing 30 and 3 columns, the columns get 0/20, 10/10 and 20/0, so the inner
            // gaps are 30 and the outer edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }

    private int columnOf(View view, int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (lp instanceof GridLayoutManager.LayoutParams) {
            // The layout manager's span index is right even when earlier items span several
            // columns. The modulo keeps it within spanCount.
            return ((GridLayoutManager.LayoutParams) lp).getSpanIndex() % spanCount;
        }
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            return ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex() % spanCount;
        }
        // Other layout managers: the column is taken from the position alone.
        return position % spanCount;
    }
}
