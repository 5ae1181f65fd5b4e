/*
 * Builds a two-level picker from hooks that subclasses fill in: the title, the empty text, two
 * adapters with their tap listeners, and optional refresh, load-more and search. initViews reads
 * each hook once and wires it into the layout's views. The search box reports to search() with the
 * typed text, or with null after a cancel. setLoading and showEmpty are called later, as data
 * arrives, and do nothing until initViews has stored the views.
 */
package com.youzan.meiye.core.fragment;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.core.R;
import com.youzan.meiye.core.widget.ClearSearchEditText;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.HeaderClickDispatcher;

/**
 * A two-level picker page of the choice dialog: categories on the left, the entries of the chosen
 * category on the right, an optional search box above and an empty text when the right side has
 * nothing. The page says what each side holds and what a tap does.
 */
public abstract class ChoiceLevelFragment extends Mvp2BaseFragment {

    /**
     * These four fields stay null until initViews runs; setLoading and showEmpty check for that.
     */
    private TitanRecyclerView categoryRecycler;
    private TitanRecyclerView itemRecycler;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choice_level;
    }

    @NonNull
    protected abstract String getTitle();

    @NonNull
    protected abstract String getEmptyText();

    /**
     * Only this flag turns on the swipe gesture, so a listener from refreshListener stays idle
     * while it returns false.
     */
    protected boolean isRefreshEnabled() {
        return false;
    }

    protected boolean isSearchEnabled() {
        return false;
    }

    @NonNull
    protected abstract TitanAdapter createCategoryAdapter();

    /**
     * Fills the right-hand list, whose taps go to techClickListener.
     */
    @NonNull
    protected abstract TitanAdapter createTechAdapter();

    protected abstract HeaderClickDispatcher.ClickListener categoryClickListener();

    protected abstract HeaderClickDispatcher.ClickListener techClickListener();

    protected SwipeRefreshLayout.OnRefreshListener refreshListener() {
        return null;
    }

    protected TitanRecyclerView.OnLoadMoreListener loadMoreListener() {
        return null;
    }

    /**
     * Receives the typed text on a search and null after a cancel; the default ignores both.
     */
    protected void search(String filterName) {
    }

    @Override
    protected void initViews() {
        // Relies on getView() being non-null, so this must run after the layout has been inflated.
        View root = getView();
        CommonTitleLayout title = root.findViewById(R.id.choice_level_title);
        title.setTitleTextView(getTitle());
        title.setTitleLeftListener(new CommonTitleLayout.TitleLeftListener() {
            @Override
            public void onLeftClick() {
                if (getActivity() != null) getActivity().finish();
            }
        });

        final ClearSearchEditText searchEdit = root.findViewById(R.id.choice_level_query);
        searchEdit.setVisibility(isSearchEnabled() ? View.VISIBLE : View.GONE);
        searchEdit.setClearSearchListener(new ClearSearchEditText.ClearSearchListener() {
            @Override
            public void onSearch(View v) {
                search(searchEdit.getSearchText());
            }

            @Override
            public void onCancel(View v) {
                // The box is cleared before search(null), so the shown text and the filter agree.
                searchEdit.reset();
                search(null);
            }

            @Override
            public void onFocus(View v) {
            }
        });

        refreshLayout = root.findViewById(R.id.choice_level_refresh);
        refreshLayout.setEnabled(isRefreshEnabled());
        // A null listener is skipped rather than set, which leaves any earlier listener in place.
        SwipeRefreshLayout.OnRefreshListener refresh = refreshListener();
        if (refresh != null) refreshLayout.setOnRefreshListener(refresh);

        categoryRecycler = root.findViewById(R.id.choice_level_category_recycler);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        categoryRecycler.setAdapter(createCategoryAdapter());
        categoryRecycler.setOnItemClickListener(categoryClickListener());

        itemRecycler = root.findViewById(R.id.choice_level_item_recycler);
        itemRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        itemRecycler.setAdapter(createTechAdapter());
        itemRecycler.setOnItemClickListener(techClickListener());
        TitanRecyclerView.OnLoadMoreListener loadMore = loadMoreListener();
        // Loading more is turned on exactly when a listener is supplied.
        itemRecycler.setLoadMoreEnabled(loadMore != null);
        if (loadMore != null) itemRecycler.setOnLoadMoreListener(loadMore);

        emptyText = root.findViewById(R.id.choice_level_empty_text);
        emptyText.setText(getEmptyText());
        // Hidden at first; only showEmpty(true) reveals it.
        emptyText.setVisibility(View.GONE);
    }

    /** Shows the refresh spinner while the entries load. */
    public void setLoading(boolean loading) {
        if (refreshLayout != null) refreshLayout.setRefreshing(loading);
    }

    /** Shows the empty text in place of the entries, or the entries. */
    protected void showEmpty(boolean empty) {
        // A finished load always ends the spinner here, whether entries or the empty text will
        // show.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        // itemRecycler is assigned before emptyText, so a non-null emptyText means both views
        // exist.
        if (emptyText == null) return;
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        itemRecycler.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Puts the hook's text back if the view's text has been cleared, so an empty list never
        // shows a blank message.
        if (empty && TextUtils.isEmpty(emptyText.getText())) emptyText.setText(getEmptyText());
    }
}
