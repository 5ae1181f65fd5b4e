/*
 * Sets each item's offsets in a grid RecyclerView. getItemOffsets asks getSpanSize for the item's
 * span through the grid's SpanSizeLookup. A span equal to columnCount zeroes all four sides.
 * Otherwise the item's spanIndex within the row chooses which sides get half the space.
 */
package com.youzan.meiye.ui.recyclerview.decoration

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Gives an even gap between columns with no gap on the outer edges; full-width rows get no offsets
 * at all.
 */
class InnerGridSpacingItemDecoration constructor(
    private val space: Int,
    private val columnCount: Int
) : RecyclerView.ItemDecoration() {


    /**
     * Runs for every child at each layout pass. The adapter position read here is what the span
     * lookup keys on.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        //获取view 在adapter中的位置。
        val spanSize = getSpanSize(parent.getChildAdapterPosition(view), parent)
        //如果是全屏，则头部和尾部不设置space
        if (spanSize == columnCount) {
            outRect.top = 0
            outRect.bottom = 0
            outRect.left = 0
            outRect.right = 0
        } else {
            // Each row gives half the gap above and below, so two neighbouring rows add up to a
            // full space; with space 10, that is 5 + 5.
            outRect.top = space / 2
            // Integer division drops the remainder, so an odd space such as 9 gives 4 + 4, and
            // rows end up 8 apart.
            outRect.bottom = space / 2
            //获取view的layoutParams
            val params = view.layoutParams as GridLayoutManager.LayoutParams
            //left和right的处理方式
            if (params.spanIndex % columnCount == 0) { //最左边的left没有space
                // With 3 columns and space 10, spanIndex 0 gets 0/5, spanIndex 1 gets 5/5 and
                // spanIndex 2 gets 5/0. Each gap between neighbours therefore adds up to 10, and
                // the outer edges stay at 0.
                outRect.left = 0
                outRect.right = space / 2
            } else if (params.spanIndex % columnCount == columnCount - 1) {  //最右边的right没有space
                outRect.left = space / 2
                outRect.right = 0
            } else {
                outRect.left = space / 2
                outRect.right = space / 2
            }
        }
    }

    /**
     * Without a GridLayoutManager every item counts as span 1, so no item is treated as full
     * width.
     */
    private fun getSpanSize(position: Int, recyclerView: RecyclerView): Int {
        var result: Int = 1
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            result = layoutManager.spanSizeLookup.getSpanSize(position)
        }
        return result
    }

}
