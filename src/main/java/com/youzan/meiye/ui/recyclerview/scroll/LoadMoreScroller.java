package com.youzan.meiye.ui.recyclerview.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page when a list stops scrolling with its last item in view, as long as the
 * listener says there is more. A request is made once per scroll: the next one waits until the
 * list has moved again.
 */
public class LoadMoreScroller extends RecyclerView.OnScrollListener {

    /** Listener of the card lists: {@link #canLoadMore()} gates {@link #onLoadMore()}. */
    public interface LoadMoreListener {
        void onLoadMore();

        boolean canLoadMore();
    }

    /** The same under the older names: {@link #hasMore()} gates {@link #onLoadMore()}. */
    public interface OnLoadMoreListener {
        void onLoadMore();

        boolean hasMore();
    }

    private final LoadMoreListener listener;
    /**
     * Set when a page is asked for, and cleared by any scroll movement.
     */
    private boolean requested;

    public LoadMoreScroller(LoadMoreListener listener) {
        this.listener = listener;
    }

    public LoadMoreScroller(final OnLoadMoreListener listener) {
        // Wraps the older listener: hasMore answers canLoadMore.
        this(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }

            @Override
            public boolean canLoadMore() {
                return listener.hasMore();
            }
        });
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A call with no movement leaves the flag set, so a relayout alone does not allow another
        // request.
        if (dx != 0 || dy != 0) {
            requested = false;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Checked only when scrolling settles, so a fling asks once it stops, not on every frame.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || requested) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // An empty or not yet laid out list asks for nothing.
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return;
        }
        // canLoadMore is asked only with the last item in view. The flag is set before onLoadMore,
        // so a request that finishes at once still counts as made.
        if (lastVisiblePosition(layoutManager) >= layoutManager.getItemCount() - 1 && listener.canLoadMore()) {
            requested = true;
            listener.onLoadMore();
        }
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            int last = RecyclerView.NO_POSITION;
            // Each span has its own last visible position; the largest is the list's last.
            for (int position : staggered.findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        // Other layout managers never trigger a load.
        return RecyclerView.NO_POSITION;
    }
}
