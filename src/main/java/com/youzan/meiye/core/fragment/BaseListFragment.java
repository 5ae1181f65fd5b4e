/*
 * onViewCreated finds the optional views by id, wires pull to refresh and load more to this class,
 * and only then hands on to the base class. The subclass then calls setAdapter and feeds rows
 * through setItems and appendItems. A header goes to header_container when the layout has one,
 * otherwise to the adapter, and waits in a queue for setAdapter when there is neither yet. Every
 * change of rows, or of the empty icon and text, ends in refreshViewVisibility, which swaps the
 * list and the empty state. setItems, setHasMore and finishRefresh stop the pull's spinner.
 */
package com.youzan.meiye.core.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.meiye.core.R;
import com.youzan.splitfragment.ViewFinder;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.HeaderClickDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A page that is a list (also under ui.fragment's name): pull to refresh ({@link #onRefresh()}),
 * more rows when scrolled to the end ({@link #onLoadMore()}), header views above the rows (a top
 * view first), and an empty state (icon and text) in place of the list while the adapter has no
 * rows, under an optional title bar. Its layout ({@link #getLayoutId()}) holds the title, the
 * refresh container, the headers, the list and the empty state under the ids title_container,
 * refresh_container, header_container, list_view, empty_layout, empty_icon and empty_text. Headers are in the page's views at once, before or after setAdapter.
 * Its presenters are those of {@link Mvp2BaseFragment}.
 */
public abstract class BaseListFragment extends Mvp2BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, TitanRecyclerView.OnLoadMoreListener {

    /**
     * These are bound in onViewCreated. A view the layout lacks stays null and the methods below
     * check for it, but anything that touches the list needs onViewCreated to have run, and
     * anything that touches the rows needs setAdapter too.
     */
    protected SwipeRefreshLayout mRefreshLayout;
    protected TitanRecyclerView mTitanRecyclerView;
    protected TitanAdapter mTitanAdapter;
    protected View mEmptyLayout;
    protected ImageView mEmptyIcon;
    protected TextView mEmptyText;
    protected ViewGroup mHeaderContainer;
    protected ViewGroup mTitleContainer;
    /** The empty-state icons; [0] is the one for no data. */
    protected int[] emptyStates = {R.mipmap.base_ic_no_order};
    /**
     * The top view now shown. It is kept so that a later setTopView can take it out of
     * header_container before it adds the new one.
     */
    private View topView;
    /**
     * Headers added while there was neither a header_container nor an adapter. setAdapter hands
     * them over in the order they were added.
     */
    private final List<View> pendingHeaders = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_base_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The fields are set before super.onViewCreated runs, so code reached from the base class
        // already finds them bound.
        mRefreshLayout = view.findViewById(R.id.refresh_container);
        mTitanRecyclerView = view.findViewById(R.id.list_view);
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        mEmptyIcon = view.findViewById(R.id.empty_icon);
        mEmptyText = view.findViewById(R.id.empty_text);
        mHeaderContainer = view.findViewById(R.id.header_container);
        mTitleContainer = view.findViewById(R.id.title_container);
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(this);
            // the list, not its frame, says whether a pull is a scroll up or a refresh
            mRefreshLayout.setOnChildScrollUpCallback((parent, child) ->
                    (child != null && child.canScrollVertically(-1))
                            || (mTitanRecyclerView != null && mTitanRecyclerView.canScrollVertically(-1)));
        }
        if (mTitanRecyclerView != null) {
            // A vertical linear list. Reaching its end calls this class's onLoadMore.
            mTitanRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            mTitanRecyclerView.setOnLoadMoreListener(this);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /** The list, for its decorations, padding and layout. */
    public TitanRecyclerView getRecyclerView() {
        return mTitanRecyclerView;
    }

    /** The list's rows; the adapter loads more at the end when the list has more. */
    public void setAdapter(TitanAdapter adapter) {
        // Load more is on by default; use the two-argument form for a list that never pages.
        setAdapter(adapter, true);
    }

    public void setAdapter(TitanAdapter adapter, boolean loadMoreEnabled) {
        mTitanAdapter = adapter;
        mTitanRecyclerView.setAdapter(adapter);
        mTitanRecyclerView.setLoadMoreEnabled(loadMoreEnabled);
        for (View header : pendingHeaders) {
            adapter.addHeaderView(header);
        }
        // The queue is emptied once handed over, so a later setAdapter cannot add the same headers
        // a second time.
        pendingHeaders.clear();
    }

    public void setOnItemClickListener(HeaderClickDispatcher.ClickListener listener) {
        mTitanRecyclerView.setOnItemClickListener(listener);
    }

    /** A view above the rows; in the page's views at once (a layout without header_container gives it to the adapter). */
    public void addHeaderView(View view) {
        // Order of choice: the container first, then an adapter already set, then the queue that
        // setAdapter drains.
        if (mHeaderContainer != null) {
            mHeaderContainer.addView(view);
        } else if (mTitanAdapter != null) {
            mTitanAdapter.addHeaderView(view);
        } else {
            pendingHeaders.add(view);
        }
    }

    /** The view above all headers (a search bar, filters); a second call replaces it. */
    public void setTopView(View view) {
        if (topView != null && mHeaderContainer != null && topView.getParent() == mHeaderContainer) {
            mHeaderContainer.removeView(topView);
        }
        topView = view;
        if (mHeaderContainer != null) {
            // Index 0 puts the top view above any headers that are already in the container.
            mHeaderContainer.addView(view, 0);
        } else {
            addHeaderView(view);
        }
    }

    public View getTopViewHolder() {
        return topView;
    }

    /** The views of the headers and the top view, by id. */
    public ViewFinder getHeaderHolder() {
        // Without a header_container, the lookup covers the whole page. requireView throws if the
        // page's view does not exist.
        return new ViewFinder(mHeaderContainer != null ? mHeaderContainer : requireView());
    }

    /** A title bar above the list and its headers, outside the pull to refresh; a second call replaces it. */
    public void setTitleView(View view) {
        // Without a title_container, the title becomes the top view, so it sits above the headers
        // rather than in a bar of its own.
        if (mTitleContainer == null) {
            setTopView(view);
            return;
        }
        mTitleContainer.removeAllViews();
        mTitleContainer.addView(view);
    }

    /** Whether rows past the loaded ones exist; the end of the list asks for them only then. */
    public void setHasMore(boolean hasMore) {
        // Also stops the spinner, so a page result that reports only hasMore still ends a pull.
        mTitanRecyclerView.setHasMore(hasMore);
        finishRefresh();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mTitanRecyclerView.setLoadMoreEnabled(enabled);
    }

    public void setRefreshEnabled(boolean enabled) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(enabled);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refreshing);
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    /** The rows, in place of those shown. */
    @SuppressWarnings("unchecked")
    public void setItems(List items) {
        // Replaces the rows, stops the spinner, then picks list or empty state from the new rows.
        mTitanAdapter.setData(items);
        finishRefresh();
        refreshViewVisibility();
    }

    /** More rows after those shown. */
    @SuppressWarnings("unchecked")
    public void appendItems(List items) {
        // A null page adds nothing but still rechecks emptiness; unlike setItems, this does not
        // touch the spinner.
        if (items != null) {
            mTitanAdapter.addData(items);
        }
        refreshViewVisibility();
    }

    /** Pulled to refresh: loads the page again. */
    @Override
    public void onRefresh() {
        // The spinner keeps turning until setItems, setHasMore or finishRefresh runs.
        loadData();
    }

    /** Scrolled to the end of a list that has more. */
    @Override
    public void onLoadMore() {
    }

    /** The empty state in place of the list while there are no rows. */
    protected void refreshViewVisibility() {
        // The rows count as empty when there is no adapter yet, no data list, or a list of size 0.
        boolean empty = mTitanAdapter == null || mTitanAdapter.getData() == null || mTitanAdapter.getData().isEmpty();
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        // The list is hidden only when it is empty and an empty layout exists to take its place,
        // so a layout without empty_layout still shows its list.
        mTitanRecyclerView.setVisibility(empty && mEmptyLayout != null ? View.GONE : View.VISIBLE);
    }

    /** The empty state with this icon and text, shown while there are no rows. */
    @Override
    public void showEmptyView(@DrawableRes int emptyDrawableId, @StringRes int emptyMsgId) {
        // The icon and text change first; they appear only if the rows are empty at that moment.
        setEmptyView(emptyDrawableId, emptyMsgId);
        refreshViewVisibility();
    }

    protected void setEmptyView(@DrawableRes int emptyDrawableId, @StringRes int emptyMsgId) {
        if (mEmptyIcon != null) {
            mEmptyIcon.setImageResource(emptyDrawableId);
        }
        if (mEmptyText != null) {
            mEmptyText.setText(emptyMsgId);
        }
    }

    /**
     * Blanks the icon and text but leaves the empty layout's visibility as it is.
     */
    protected void clearEmptyView() {
        if (mEmptyIcon != null) {
            mEmptyIcon.setImageDrawable(null);
        }
        if (mEmptyText != null) {
            mEmptyText.setText(null);
        }
    }
}
