/*
 * Base fragment for a paged RecyclerView list with optional pull-to-refresh and an optional empty
 * view. Subclasses supply the adapter, the layout manager and an Observable per page. The fragment
 * keeps the loaded items, the count of loaded pages and whether more pages exist. initData and
 * onRefresh reset the list and request page 1, and a scroll listener requests the next page once
 * the list rests at its last item. The subscription field also acts as an in-flight flag: while it
 * is non-null no new page is requested, and each completion path clears it.
 */
package com.youzan.meiye.core.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.core.R;
import com.youzan.mobile.zanlog.ZanLog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.Observable;
import rx.functions.Action1;

public abstract class AbsListBaseFragment<T> extends MvpBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView recyclerView;
    /**
     * Starts true so that the first end-of-list check can load. resetList leaves it unchanged, and
     * the next result sets it.
     */
    private boolean hasMore = true;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private Subscription subscription;
    protected final List<T> items = new ArrayList<>();
    /**
     * Count of pages loaded so far. loadNextPage asks for page + 1, so after a reset the first
     * request is page 1.
     */
    private int page;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Fires on every scroll state change, so loading only starts when canLoadMore agrees.
            if (canLoadMore()) {
                loadNextPage();
            }
        }
    };

    // Only when idle, with more pages, no running request and the last item reached
    private boolean canLoadMore() {
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || !(hasMore)) {
            return false;
        }
        if (subscription != null) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastPosition = -1;
        if (layoutManager instanceof GridLayoutManager) {
            lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
            // Each span reports its own last visible item and the largest one is used, e.g. spans
            // at 17 and 19 give 19.
            lastPosition = Integer.MIN_VALUE;
            for (int position : lastPositions) {
                lastPosition = Math.max(lastPosition, position);
            }
        } else {
            // Any other layout manager makes the scroll check throw, so createLayoutManager must
            // return one of these three kinds.
            throw new RuntimeException("Unsupported LayoutManager: " + layoutManager);
        }
        // E.g. with 20 items, last visible position 19 passes 19 >= 19 and loads the next page,
        // while position 18 does not.
        return lastPosition >= layoutManager.getItemCount() - 1;
    }

    @NonNull
    protected abstract RecyclerView.Adapter createAdapter();

    @NonNull
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    @NonNull
    protected abstract Observable<List<T>> createRequest(int startPage);

    @IntRange(from = 1)
    protected int pageSize() {
        // Each result's size is compared with this value: a full page of 20 means more may follow,
        // and a shorter page ends paging.
        return 20;
    }

    /**
     * Updates whether more pages can be loaded, stops the refresh indicator
     * and refreshes the empty state.
     */
    @CallSuper
    protected void setHasMore(final boolean more) {
        ZanLog.log(getLogTag(), "setHasMore()====hasMore====" + more);
        hasMore = more;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        updateEmptyState();
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) getViewFinder().findView(R.id.list_view);
        recyclerView.setLayoutManager(createLayoutManager());
        // resetList and onLoadSuccess call getAdapter() on this view, so the adapter must exist
        // before any load.
        recyclerView.setAdapter(createAdapter());

        emptyView = getViewFinder().findView(R.id.empty_view);
        refreshLayout = (SwipeRefreshLayout) getViewFinder().findView(R.id.refresh_container);
        // The refresh container and the empty view are optional, and every use of them is
        // null-checked.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }
        recyclerView.addOnScrollListener(scrollListener);
        if (emptyView != null) {
            emptyView.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Tapping the empty view restarts from page 1 with null arguments.
                    reload(null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @Override
    protected void initData() {
        reload(getArguments());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener and cancelling the request keep a late response or scroll event
        // from touching a destroyed view.
        recyclerView.removeOnScrollListener(scrollListener);
        cancelRequest();
    }

    private void cancelRequest() {
        if (subscription != null) {
            // A finished subscription only needs the field cleared. A live one is unsubscribed so
            // that its callbacks never run.
            if (subscription.isUnsubscribed()) {
                subscription = null;
            } else {
                subscription.unsubscribe();
                subscription = null;
            }

        }
    }

    @CallSuper
    protected void resetList() {
        cancelRequest();
        // hasMore is left as it was, and the next result decides it.
        page = 0;
        items.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    protected void loadNextPage() {
        if (subscription == null) {
            // page + 1 is the page to fetch, and page itself only advances on a non-empty result.
            subscription = createRequest(page + 1).subscribe(new Action1<List<T>>() {
                        @Override
                        public void call(List<T> result) {
                            ZanLog.log(getLogTag(), "onLoaded()====List Size====" +
                                    ((result == null) ? "null" : "" + result.size()));
                            // onLoadSuccess runs while subscription is still set, so scroll checks
                            // it triggers cannot start an overlapping request.
                            onLoadSuccess(result);
                            cancelRequest();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ZanLog.log(getLogTag(), "==" + throwable.toString());
                            for (int i = 0; i < throwable.getStackTrace().length; i++) {
                                ZanLog.log(getLogTag(), "==" + throwable.getStackTrace()[i].toString());
                            }
                            onLoadError(throwable);
                            cancelRequest();
                        }
                    }
            );
            // If the request finished during subscribe(), its callbacks ran before this field was
            // assigned, and their cancelRequest found null. Clearing an already unsubscribed
            // result here keeps later loads from being blocked.
            if (subscription.isUnsubscribed()) {
                subscription = null;
            }
        }
    }

    protected void reload(Bundle arguments) {
        resetList();
        loadNextPage();
    }

    protected void onLoadError(Throwable throwable) {
        // Keeping hasMore true lets the next idle check at the end retry the same page. setHasMore
        // also stops the refresh indicator.
        setHasMore(true);
    }

    @CallSuper
    protected void onLoadSuccess(List<T> result) {
        if (result == null || result.isEmpty()) {
            // A null or empty result stops paging and leaves page unchanged.
            setHasMore(false);
        } else {
            items.addAll(result);
            recyclerView.getAdapter().notifyDataSetChanged();
            // E.g. with pageSize 20, a result of 20 items keeps paging on and a result of 13 ends
            // it.
            setHasMore(result.size() == pageSize());
            page++;
        }
    }

    @CallSuper
    protected void updateEmptyState() {
        if (emptyView != null) {
            ZanLog.log(getLogTag(), "getItemCount()====" + recyclerView.getAdapter().getItemCount());
            // This decides on the adapter's item count rather than on the items list.
            if (recyclerView.getAdapter().getItemCount() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh restarts from page 1 with the fragment's arguments.
        reload(getArguments());
    }
}
