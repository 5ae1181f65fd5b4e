/*
 * Detects when a RecyclerView has been scrolled to within two positions of its end and asks the
 * subclass to load more. onScrolled records the last visible adapter position and the direction of
 * the latest delta. onScrollStateChanged reads those fields, so it relies on onScrolled having run
 * earlier in the same gesture. canLoadMore and previousItemCount together let onLoadMore fire once
 * per item count: the flag is raised when the call is made and cleared by the next state change
 * that sees a different total.
 */
package com.youzan.titan.internal;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * 对接 RecyclerView.LayoutManager
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    // RV 滚动时由 LayoutManager 得到的最后位置
    private int lastVisiblePosition;

    // true: 已触发加载更多，等待 itemCount 变化
    // false: 可以触发加载更多
    public boolean canLoadMore = true;
    // 标记是否须要在滚动停止时通知 adapter，始终为 false
    private boolean shouldNotifyAdapter = false;
    private boolean isScrollingDown = false;
    // 上一次记录的 itemCount
    public int previousItemCount = 0;
    /**
     * Distance from the end that triggers loading: with 20 items, a last visible position of 18 or
     * 19 qualifies, since 18 >= 20 - 2.
     */
    private static final int TARGET_REMAINING_POSITIONS = 2;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // find the positions of the last element
        if (layoutManager instanceof GridLayoutManager) { // 网格布局
            lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) { // 线性布局
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) { // 瀑布流
            // One last visible position per span; the largest is kept, so spans ending at 17 and
            // 19 give 19.
            int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];

            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
            //  IntArrayUtils.findMax: 返回数组的最大值。空数组，返回 int 的最小值
            lastVisiblePosition = IntArrayUtils.findMax(lastPositions);
        } else if (layoutManager instanceof FlexboxLayoutManager) {
            lastVisiblePosition = ((FlexboxLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            // Any other LayoutManager type ends the scroll callback with this exception.
            throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }

        // Only the most recent delta counts; a positive dx or dy marks forward scrolling on either
        // axis.
        isScrollingDown = dy > 0 || dx > 0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int layoutItemCount = layoutManager.getChildCount(); // 当前显示的 adapterItem
        int totalItemCount = layoutManager.getItemCount(); // 总的 itemCount

        // totalItemCount 发生变化时（如分页数据加载完成），canLoadMore 恢复为 false
        if (canLoadMore && totalItemCount != previousItemCount) {
            canLoadMore = false;
            previousItemCount = totalItemCount;
        }

        // 滚动停止、最后位置接近末尾且向下/向右滚动时触发加载更多
        if (!canLoadMore && layoutItemCount > 0
                && newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (lastVisiblePosition
                    >= totalItemCount - TARGET_REMAINING_POSITIONS && isScrollingDown) {
                canLoadMore = true;
                onLoadMore();
            }
        }
        boolean scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
        if (shouldNotifyAdapter && !scrolling && recyclerView.getAdapter() != null) {
            // 滚动停止时通知 adapter
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        // Called on every state change, after any onLoadMore call.
        onScrollStateSettled(newState);
    }

    /**
     * Invoked from onScrollStateChanged, at most once until the item count changes.
     */
    public abstract void onLoadMore();
    public abstract void onScrollStateSettled(int scrollState);
}
