/*
 * Sets grid item offsets so that columns are split by equal gaps. The column is the adapter
 * position modulo spanCount, and includeEdge adds full gaps at the outer edges.
 */
package com.youzan.mobile.picker.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Grid 间距比例
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        if (includeEdge) {
            // For spanCount 3 and spacing 30, left/right come out as 30/10, 20/20 and 10/30, so
            // each gap and each edge is 30.
            outRect.left = this.spacing - column * this.spacing / spanCount
            outRect.right = (column + 1) * this.spacing / spanCount
            if (position < spanCount) {
                outRect.top = this.spacing
            }
            outRect.bottom = spacing
        } else {
            // The same example gives 0/20, 10/10 and 20/0, which leaves the outer edges bare while
            // inner gaps stay 30.
            outRect.left = column * this.spacing / spanCount
            outRect.right = this.spacing - (column + 1) * this.spacing / spanCount
            if (position < spanCount) {
                outRect.top = this.spacing
            }
            outRect.bottom = spacing
        }
    }
}
