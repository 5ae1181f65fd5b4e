/*
 * Runs a searchable, filterable master list of goods services, and opens the chosen service's
 * detail through the navigator. The presenter also loads goods tags, which fill the classify
 * popup. Each header filter opens a FilterPopup. A choice stores a presenter value (the tag id
 * through setShopId, the status index through setCategoryId, or the sort type) and then reloads
 * with the loading indicator. The presenter answers through GoodsServiceCallback and
 * GoodsTagCallback. onListLoaded opens the first service, or id 0 when the list is empty, and
 * onTagsLoaded stores the tags and rebuilds the classify popup. Loading starts from onLazyLoad, or
 * when the fragment becomes visible with nothing selected.
 */
package com.youzan.meiye.goods.ui.master;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.core.widget.ClearSearchEditText;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.goods.presenter.GoodsServicePresenter;
import com.youzan.meiye.goods.presenter.callback.GoodsServiceCallback;
import com.youzan.meiye.goods.presenter.callback.GoodsTagCallback;
import com.youzan.meiye.goods.ui.detail.GoodsDetailFragment;
import com.youzan.meiye.goods.ui.adapter.GoodsServiceAdapter;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;
import com.youzan.meiye.ui.filter.FilterPopup;
import com.youzan.meiye.ui.filter.FilterView;
import com.youzan.meiye.ui.recyclerview.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商品-服务管理 master
 */
@AutoLifePresenterClass
public class GoodsServiceMasterFragment extends BaseListFragment
        implements View.OnClickListener,
        ClearSearchEditText.ClearSearchListener,
        GoodsTagCallback,
        GoodsServiceCallback,
        FilterPopup.OnItemSelectedListener, com.youzan.titan.internal.ItemClickSupport.OnItemClickListener {

    private ClearSearchEditText searchEditText;
    private FilterView classifyFilterView;
    private FilterView statusFilterView;
    private FilterView sortFilterView;
    private FilterPopup classifyFilter;
    private FilterPopup statusFilter;
    private FilterPopup sortFilter;
    /**
     * R.id of the filter that last made a real choice, or -1 before any choice. A dismissal
     * restores the marking to this filter through showOnlyFilter.
     */
    private int selectedFilterType = -1;
    /**
     * R.id of the filter whose popup is open. onClick sets it, and a dismissal uses it to unselect
     * that filter.
     */
    private int selectedViewId;

    @AutoLifePresenter
    private GoodsServicePresenter presenter;

    private GoodsServiceAdapter adapter;
    /**
     * The adapter is built on this list, and later pages reach it through setItems and addData.
     */
    private List<MeiyeGoodsService> services = new ArrayList<>();
    /**
     * Set only by onTagsLoaded and null until the tags arrive; onItemSelected then applies no tag
     * filter.
     */
    private List<MeiyeGoodsTag> tags;
    private View headerView;

    /**
     * Handles only the three header filter ids. Any other id changes nothing.
     */
    private void setFilterSelected(int viewId, boolean selected) {
        if (viewId == R.id.goods_status) {
            statusFilterView.setSelected(selected);
        } else if (viewId == R.id.goods_classify) {
            classifyFilterView.setSelected(selected);
        } else if (viewId == R.id.goods_sort) {
            sortFilterView.setSelected(selected);
        }
    }

    /**
     * Sends the id under the key goods_item_id. onRetry and an empty onListLoaded pass 0.
     */
    private void openGoodsDetail(long goodsId) {
        Bundle bundle = new Bundle();
        bundle.putLong("goods_item_id", goodsId);
        getNavigator().showFragment(1, GoodsDetailFragment.class, bundle);
    }

    /**
     * Clears the box, then searches with the empty string. This reloads only if a non-empty
     * keyword was set.
     */
    private void resetSearch() {
        searchEditText.reset();
        searchGoods("");
    }

    /**
     * The picked index 0 to 2 goes to setCategoryId unchanged, so the order here fixes the value
     * each label sends.
     */
    private List<FilterPopup.Item> buildStatusFilterItems() {
        List<FilterPopup.Item> items = new ArrayList<>(3);
        items.add(new FilterPopup.Item(getResString(R.string.goods_all_status)));
        items.add(new FilterPopup.Item(getResString(R.string.goods_saling)));
        items.add(new FilterPopup.Item(getResString(R.string.goods_noShelve)));
        return items;
    }

    /**
     * Index 0 (descending, shown with a tip) becomes sort type 1 and index 1 becomes 0 in
     * onItemSelected.
     */
    private List<FilterPopup.Item> buildSortFilterItems() {
        List<FilterPopup.Item> items = new ArrayList<>(2);
        items.add(new FilterPopup.Item(getResString(R.string.goods_dec), getResString(R.string.goods_filter_tips)));
        items.add(new FilterPopup.Item(getResString(R.string.goods_asc)));
        return items;
    }

    @Override
    public void onRefresh() {
        this.presenter.refresh();
    }

    @Override
    protected void initPresenter() {
        this.presenter = new GoodsServicePresenter();
    }

    /**
     * Builds the adapter on the services field, gives rows a DividerDecoration in
     * line_list_split_color, and turns on load-more.
     */
    private void initList() {
        adapter = new GoodsServiceAdapter(R.layout.goods_service_item_layout, R.id.goods_root_item_layout,
                services);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        setLoadMoreEnabled(true);
        getRecyclerView().addItemDecoration(new DividerDecoration(getContext(), 0, 1,
                ContextCompat.getColor(getContext(), R.color.line_list_split_color)));
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /**
     * Every filter change and search comes through here, so each one shows the spinner before
     * presenter.reload().
     */
    private void reloadGoods() {
        showLoading();
        this.presenter.reload();
    }

    /**
     * Refreshes the list and asks for the tags together. Each lazy load or visible load therefore
     * also rebuilds the classify popup when onTagsLoaded arrives.
     */
    private void loadGoods() {
        showLoading();
        this.presenter.refresh();
        this.presenter.loadTags();
    }

    /**
     * Stores the tag id through setShopId, then reloads the list.
     */
    private void filterByTag(long tagId) {
        this.presenter.setShopId(tagId);
        reloadGoods();
    }

    /**
     * Makes one item per tag, in tag order, so a popup index is also an index into tags. Null or
     * empty tags give an empty list.
     */
    private List<FilterPopup.Item> buildTagFilterItems(List<MeiyeGoodsTag> tags) {
        List<FilterPopup.Item> items = new ArrayList<>(10);
        if (tags != null && tags.size() > 0) {
            for (MeiyeGoodsTag tag : tags) {
                items.add(new FilterPopup.Item(tag.getName()));
            }
        }
        return items;
    }

    private void setStatusFilter(final int index) {
        this.presenter.setCategoryId(index);
        reloadGoods();
    }

    /**
     * Ignores a null query, and does not reload when the keyword is unchanged.
     */
    private void searchGoods(String query) {
        if (query != null && !query.equals(presenter.getKeyword())) {
            this.presenter.setKeyword(query);
            reloadGoods();
        }
    }

    private void setSortOrder(int index) {
        this.presenter.setSortType(index);
        reloadGoods();
    }

    private void showOnlyFilter(int tag) {
        sortFilterView.setFilter(tag == R.id.goods_sort);
        statusFilterView.setFilter(tag == R.id.goods_status);
        classifyFilterView.setFilter(tag == R.id.goods_classify);
    }

    @Override
    protected void initViews() {
        super.initViews();

        headerView = LayoutInflater.from(getContext())
                .inflate(R.layout.goods_service_header_layout, null);
        addHeaderView(headerView);

        this.searchEditText = (ClearSearchEditText) getHeaderHolder().findView(R.id.goods_query);
        this.searchEditText.setClearSearchListener(this);
        this.classifyFilterView = (FilterView) getHeaderHolder().findView(R.id.goods_classify);
        this.statusFilterView = (FilterView) getHeaderHolder().findView(R.id.goods_status);
        this.sortFilterView = (FilterView) getHeaderHolder().findView(R.id.goods_sort);

        this.classifyFilterView.setOnClickListener(this);
        this.statusFilterView.setOnClickListener(this);
        this.sortFilterView.setOnClickListener(this);

        this.searchEditText.setSearchEditTextHint(getResString(R.string.goods_service_search_hint));
        classifyFilter = new FilterPopup(getHostActivity());
        classifyFilter.setOnItemSelectedListener(this);
        // Placeholder with one "all tags" item until onTagsLoaded replaces it. Choosing it before
        // tags arrive applies no tag filter.
        classifyFilter.setItems(Arrays.asList(new FilterPopup.Item(getResString(R.string.goods_all_tags))));
        classifyFilter.setTitle(getResString(R.string.goods_classify_filter));

        statusFilter = new FilterPopup(getHostActivity());
        statusFilter.setOnItemSelectedListener(this);
        statusFilter.setItems(buildStatusFilterItems());
        statusFilter.setTitle(getResString(R.string.goods_status_filter));

        sortFilter = new FilterPopup(getHostActivity());
        sortFilter.setOnItemSelectedListener(this);
        sortFilter.setItems(buildSortFilterItems());
        sortFilter.setTitle(getResString(R.string.goods_sort_filter));

        initList();
    }

    /**
     * Records and marks the tapped filter, then anchors its popup at the filter's screen x plus
     * its title width. For example, x=40 with a 60px title anchors at x=100.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        int[] position = new int[2];
        if (viewId == R.id.goods_classify) {
            selectedViewId = viewId;
            setFilterSelected(selectedViewId, true);
            classifyFilterView.getLocationOnScreen(position);
            position[0] += classifyFilterView.getTitleViewWidth();
            classifyFilter.setAnchor(position, classifyFilterView);
            classifyFilter.show();
        } else if (viewId == R.id.goods_status) {
            selectedViewId = viewId;
            setFilterSelected(selectedViewId, true);
            statusFilterView.getLocationOnScreen(position);
            position[0] += statusFilterView.getTitleViewWidth();
            statusFilter.setAnchor(position, statusFilterView);
            statusFilter.show();
        } else if (viewId == R.id.goods_sort) {
            selectedViewId = viewId;
            setFilterSelected(selectedViewId, true);
            sortFilterView.getLocationOnScreen(position);
            position[0] += sortFilterView.getTitleViewWidth();
            sortFilter.setAnchor(position, sortFilterView);
            sortFilter.show();
        }
    }

    /**
     * Drops the selection, empties the list, hides the spinner, shows the empty view and opens the
     * detail with id 0.
     */
    @Override
    public void onRetry() {
        this.adapter.setSelectedIndex(-1);
        setItems(new ArrayList<MeiyeGoodsService>());
        hideLoading();
        showEmptyView();
        openGoodsDetail(0);
    }

    /**
     * Selects and redraws the tapped row before opening its detail, so onVisibleChanged can reopen
     * it later.
     */
    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        this.adapter.selectAndRefresh(parent, position);
        openGoodsDetail(adapter.getItem(position).getId());
    }

    @Override
    public void onItemSelected(FilterPopup popup, int position) {
        // 1000: the popup was dismissed without a choice
        if (position == 1000) {
            // A dismissal unselects the filter whose popup was open and restores the marking of
            // the last applied filter.
            setFilterSelected(selectedViewId, false);
            showOnlyFilter(selectedFilterType);
        } else {
            // On a real choice, the popup's filter becomes the only marked one and is stored in
            // selectedFilterType before the presenter changes.
            if (popup == classifyFilter) {
                showOnlyFilter(R.id.goods_classify);
                selectedFilterType = R.id.goods_classify;
                if (tags != null) {
                    // position indexes tags directly, because buildTagFilterItems made one popup
                    // item per tag in the same order.
                    filterByTag(tags.get(position).getTagId());
                }
            } else if (popup == statusFilter) {
                showOnlyFilter(R.id.goods_status);
                selectedFilterType = R.id.goods_status;
                setStatusFilter(position);
            } else if (popup == sortFilter) {
                showOnlyFilter(R.id.goods_sort);
                selectedFilterType = R.id.goods_sort;
                // Position 0 sends sort type 1, and any other position sends 0.
                setSortOrder((position == 0) ? 1 : 0);
            }
        }
    }

    @Override
    public void onMoreLoaded(List<MeiyeGoodsService> services) {
        // Appends a page without changing the selected index.
        adapter.addData(services);
        hideLoading();
    }

    @Override
    public void onVisibleChanged(final boolean shown) {
        super.onVisibleChanged(shown);
        // When the fragment is shown and initList has built the adapter, a selected service's
        // detail is reopened. Otherwise goods and tags are loaded again.
        if (shown && adapter != null) {
            int selectedIndex = adapter.getSelectedIndex();
            if (selectedIndex != -1) {
                openGoodsDetail(adapter.getItem(selectedIndex).getId());
            } else {
                loadGoods();
            }
        }
    }

    /** The list's and the tags' loading state (GoodsServiceListView and GoodsTagView both ask for it). */
    @Override
    public void setLoading(boolean loading) {
        // Routes both callbacks to one handler, so the spinner is hidden once the list or the tags
        // finish loading.
        onLoadingStateChanged(loading);
    }

    @Override
    public void onLoadingStateChanged(boolean loading) {
        // Only the end of loading acts: it hides the spinner and sets up the empty view with
        // emptyStates[0] and the no_data text.
        if (!loading) {
            hideLoading();
            showEmptyView(emptyStates[0], R.string.no_data);
        }
    }

    @Override
    protected void onLazyLoad() {
        loadGoods();
    }

    @Override
    public void onLoadMore() {
        // Paging is left to the presenter in a single call, with no spinner shown first.
        this.presenter.loadNextPage();
    }

    @Override
    public void onSearch(View searchView) {
        searchGoods(searchEditText.getSearchText());
    }

    @Override
    public void onListLoaded(List<MeiyeGoodsService> services) {
        // Even an empty or null result opens the detail screen, with id 0. A non-empty result
        // selects row 0 and opens its id, and setItems then replaces the list.
        if (services == null || services.isEmpty()) {
            adapter.setSelectedIndex(-1);
            openGoodsDetail(0);
        } else {
            adapter.setSelectedIndex(0);
            openGoodsDetail(services.get(0).getId());
        }
        setItems(services);
    }

    @Override
    public void onHasMoreChanged(boolean hasMore) {
        // Sends the flag to the adapter, not to the base fragment.
        adapter.setHasMore(hasMore);
    }

    @Override
    public void onCancel(View clearView) {
        resetSearch();
    }

    @Override
    public void onTagsLoaded(List<MeiyeGoodsTag> tags) {
        // Replaces the placeholder items. The stored list must stay in step with the popup items
        // for tags.get(position), and null tags leave an empty popup.
        this.tags = tags;
        classifyFilter.setItems(buildTagFilterItems(tags));
    }

    @Override
    public void onFocus(View clearView) {
    }
}
