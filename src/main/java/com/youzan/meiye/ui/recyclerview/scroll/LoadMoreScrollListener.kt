/*
 * Asks a listener for the next page once a scrolled list comes to rest at its end. onScrolled
 * records the last visible adapter position and clears the loading flag. When the list goes idle,
 * onScrollStateChanged compares that position with the item count and checks that no further
 * scrolling is possible, then calls canLoadMore and onLoadMore. It then sets the flag, so later
 * idle events do nothing until the list scrolls again.
 */
package com.youzan.meiye.ui.recyclerview.scroll

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

class LoadMoreScrollListener constructor(private val listener: OnLoadMoreListener) :
    RecyclerView.OnScrollListener() {
    private var lastVisiblePosition = 0
    private var isLoading = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager
        lastVisiblePosition = when (layoutManager) {
            is GridLayoutManager -> {
                layoutManager.findLastVisibleItemPosition()
            }
            is LinearLayoutManager -> {
                layoutManager.findLastVisibleItemPosition()
            }
            is StaggeredGridLayoutManager -> {
                // Staggered layouts report one last position per span, and the largest is used:
                // spans ending at 18 and 19 give 19.
                layoutManager.findLastVisibleItemPositions(IntArray(layoutManager.spanCount))
                    .max()
                    ?: Int.MIN_VALUE
            }
            else -> {
                // Throw exception when using unsupported layout managers.
                // It only supports these three layout managers.
                throw RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager")
            }
        }
        isLoading = false
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val layoutManager = recyclerView.layoutManager
        val visibleItemCount = layoutManager?.childCount ?: 0
        val totalItemCount = layoutManager?.getItemCount() ?: 0
        // Direction 1 means toward the end; this vertical check is used for every layout except a
        // horizontal LinearLayoutManager or subclass of it.
        val canScrollHorizontallyDown = recyclerView.canScrollVertically(1)
        val canScroll = if (layoutManager is LinearLayoutManager && layoutManager.orientation == RecyclerView.HORIZONTAL) {
            recyclerView.canScrollHorizontally(1)
        } else {
            canScrollHorizontallyDown
        }
        // With 20 items, a last visible position of 19 passes because 19 >= 20 - 1; a child count
        // of zero blocks loading while nothing is laid out.
        if (!isLoading && visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= totalItemCount - 1 && !canScroll) {
            if (listener.canLoadMore()) {
                listener.onLoadMore()
                isLoading = true
            }
        }
    }

    interface OnLoadMoreListener {

        fun canLoadMore(): Boolean

        fun onLoadMore()
    }
}
