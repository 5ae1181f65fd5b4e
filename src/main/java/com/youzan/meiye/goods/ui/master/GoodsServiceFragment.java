/*
 * Shows a searchable, filterable, paged list of services and shows the selected one in a detail
 * fragment. The presenter loads pages and tags and reports back through showServices,
 * appendServices, showTags, setHasMore, setLoading and showLoadError. The search box, three filter
 * dialogs and item clicks set query fields on the presenter, then reloadList calls
 * presenter.reload. The refreshing flag, set in reloadList and cleared in resetState, tells
 * showServices whether to leave no row selected or to select and open the first row. An RxBus
 * subscription made in initData reloads the list when a goods edit or shelve event arrives with
 * type 1.
 */
package com.youzan.meiye.goods.ui.master;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.constants.goods.GoodsEventNames;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.core.widget.ClearSearchEditText;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.goods.presenter.GoodsServicePresenter;
import com.youzan.meiye.goods.listener.GoodsServiceListView;
import com.youzan.meiye.goods.listener.GoodsTagView;
import com.youzan.meiye.goods.ui.adapter.GoodsServiceAdapter;
import com.youzan.meiye.goods.ui.detail.GoodsServiceDetailFragment;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;
import com.youzan.meiye.ui.filter.FilterDialog;
import com.youzan.meiye.ui.filter.FilterView;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

@AutoLifePresenterClass
public class GoodsServiceFragment extends BaseListFragment
        implements View.OnClickListener, ClearSearchEditText.ClearSearchListener,
        GoodsServiceListView, GoodsTagView, FilterDialog.OnFilterSelectListener,
        com.youzan.titan.internal.ItemClickSupport.OnItemClickListener {
    private GoodsServiceAdapter adapter;
    @AutoLifePresenter
    private GoodsServicePresenter presenter;
    private ClearSearchEditText searchEditText;
    /**
     * Backing list handed to the adapter in initList; later pages are added through
     * adapter.addData.
     */
    private List<MeiyeGoodsService> goodsServices = new ArrayList<>();
    private FilterView classifyFilter;
    private FilterView statusFilter;
    private FilterView sortFilter;
    private FilterDialog tagFilterPopup;
    private FilterDialog statusFilterPopup;
    private FilterDialog sortFilterPopup;
    /**
     * View id of the filter whose dialog is open now; set in onClick and used to unselect that
     * filter when its dialog is closed.
     */
    private int selectedFilterId;
    private View headerView;
    private List<MeiyeGoodsTag> tags;
    /**
     * View id of the filter that last had an item chosen; -1 until then, and updateFilterState(-1)
     * clears all three highlights.
     */
    private int lastFilterId = -1;
    /**
     * True only for reloads started by reloadGoods; showServices reads it when the results arrive.
     */
    private boolean refreshing = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // when fragment visible to user
        if (isVisibleToUser && adapter != null) {
            // An index of -1 means no row is selected, so the whole state is reset; otherwise the
            // detail for the selected row is shown again.
            int index = adapter.getSelectedIndex();
            if (index != -1) {
                openDetail(adapter.getItem(index).getId());
            } else {
                resetState();
            }
        }
    }

    @Override
    protected void createPresenter() {
        presenter = new GoodsServicePresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.goods_service_header_layout, null);

        addHeaderView(headerView);
        searchEditText = (ClearSearchEditText) getViewHolder().getView(R.id.goods_query);
        searchEditText.setClearSearchListener(this);
        classifyFilter = (FilterView) getViewHolder().getView(R.id.goods_classify);
        statusFilter = (FilterView) getViewHolder().getView(R.id.goods_status);
        sortFilter = (FilterView) getViewHolder().getView(R.id.goods_sort);
        classifyFilter.setOnClickListener(this);
        statusFilter.setOnClickListener(this);
        sortFilter.setOnClickListener(this);

        searchEditText.setSearchEditTextHint(getString(R.string.goods_service_search_hint));

        tagFilterPopup = new FilterDialog(getActivity());
        tagFilterPopup.setOnFilterSelectListener(this);
        // Placeholder with a single item until showTags replaces it with the loaded tags.
        tagFilterPopup.setFilterItems(Arrays.asList(new FilterDialog.FilterItem(getString(R.string.goods_all_tags))));
        tagFilterPopup.setFilterTitle(getString(R.string.goods_tag_filter));

        statusFilterPopup = new FilterDialog(getActivity());
        statusFilterPopup.setOnFilterSelectListener(this);
        statusFilterPopup.setFilterItems(buildStatusItems());
        statusFilterPopup.setFilterTitle(getString(R.string.goods_status_filter));

        sortFilterPopup = new FilterDialog(getActivity());
        sortFilterPopup.setOnFilterSelectListener(this);
        sortFilterPopup.setFilterItems(buildSortItems());
        sortFilterPopup.setFilterTitle(getString(R.string.goods_sort_filter));

        initList();
    }

    private void initList() {
        adapter = new GoodsServiceAdapter(
                R.layout.goods_service_item_layout,
                R.id.goods_root_item_layout,
                goodsServices);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        setLoadMoreEnabled(true);
        getRecyclerView().addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL, 1,
        ContextCompat.getColor(getContext(), R.color.line_list_split_color)));
        setAdapter(adapter);
        setOnItemClickListener(this);
    }


    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void setHasMore(boolean loadMore) {
        adapter.setHasMore(loadMore);
    }

    @Override
    public void appendServices(List<MeiyeGoodsService> goodsServices) {
        // Used for paging: rows are appended, not replaced, so the current selection keeps its
        // index.
        adapter.addData(goodsServices);
        hideLoading();
    }

    @Override
    public void showServices(List<MeiyeGoodsService> list) {
        // With no results, the selection is cleared and the detail fragment is shown with item id
        // 0.
        if (list == null || list.isEmpty()) {
            adapter.setSelectedIndex(-1);
            openDetail(0);
        } else {
            // After an event-driven reload no row is selected and the detail is not changed.
            // Otherwise the first row is selected and opened.
            if (refreshing) {
                // reloaded after a goods event: release selected state
                adapter.setSelectedIndex(-1);
            } else {
                // otherwise , select the first item
                adapter.setSelectedIndex(0);
                openDetail(list.get(0).getId());
            }
        }
        setItems(list);
    }

    @Override
    public void setLoading(boolean loading) {
        // Only the end of loading is handled here; showLoading is called separately by reloadList
        // and resetState.
        if (!loading) {
            hideLoading();
            finishRefresh();
        }
    }

    @Override
    public void showLoadError() {
        onLoadFinished(false);
    }

    /**
     * A successful load needs nothing here; a failure hides the spinner and shows the no-data
     * empty view.
     */
    public void onLoadFinished(boolean success) {
        if (!success) {
            hideLoading();
            showEmptyView(emptyStates[0], R.string.no_data);
        }
    }


    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position, long id) {
        // The selection is updated before the detail opens, so the highlighted row matches the
        // shown item.
        adapter.selectAndRefresh(recyclerView, position);
        openDetail(adapter.getItem(position).getId());
    }

    /**
     * Same result as an empty showServices, and it also shows the no-data empty view.
     */
    public void showEmptyGoods() {
        adapter.setSelectedIndex(-1);
        setItems(new ArrayList<MeiyeGoodsService>());
        hideLoading();
        showEmptyView(emptyStates[0], R.string.no_data);
        openDetail(0);
    }

    @Override
    protected void initData() {
        resetState();
        // The subscription is added to getSubscriptions. Each emitted object is cast to Intent,
        // and intents that are null or have an empty action are dropped.
        getSubscriptions().add(RxBus.getInstance().observeIntents().subscribe(new Action1<Object>() {
            @Override
            public void call(Object intent) {
                onEvent((Intent) intent);

            }

            public void onEvent(Intent intent) {
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    return;
                }
                handleIntent(intent);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors from the bus are passed to an empty handler, so they are consumed with no
                // further effect.
                onError((Throwable) throwable);
            }

            public void onError(Throwable throwable) {

            }
        }));
    }

    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        // GOODS_ID defaults to 0 and GOODS_TYPE defaults to 0, so an intent missing either extra
        // never reloads. Example: type 1 and id 42 lead to reloadGoods(42), then reloadList(true).
        if (GoodsEventNames.GoodsEvents.goodsEditAction.equals(action) || GoodsEventNames.GoodsEvents.goodsShelveAction.equals(action)) {
            long goodsId = intent.getLongExtra("GOODS_ID", 0L);
            int type = intent.getIntExtra("GOODS_TYPE", 0);
            if (type == 1 && goodsId > 0) {
                reloadGoods(goodsId);
            }
        }
    }

    /**
     * The whole list is reloaded rather than one item, with refreshing set to true so that no row
     * is auto-selected.
     */
    public void reloadGoods(long itemId) {
        reloadList(true);
    }

    /**
     * Asks the fragment navigator to show a GoodsServiceDetailFragment whose arguments carry the
     * given id under GOODS_ITEM_ID.
     */
    private void openDetail(long shopId) {
        Bundle bundle = new Bundle();
        bundle.putLong("GOODS_ITEM_ID", shopId);
        getFragmentNavigator().showFragment(1, GoodsServiceDetailFragment.class, bundle);
    }


    /**
     * Called with a tag id from the tag dialog. The reload is not flagged as refreshing, so the
     * first result gets selected and opened.
     */
    private void selectGoods(long shopId) {
        presenter.setShopId(shopId);
        reloadList(false);
    }

    /**
     * The index is the row position in buildStatusItems order (all, on sale, not shelved) and is
     * passed on as the category id.
     */
    private void onStatusChosen(int status) {
        presenter.setCategoryId(status);
        reloadList(false);
    }

    private void onSortChosen(int orderBy) {
        presenter.setSortType(orderBy);
        reloadList(false);
    }


    private void search(String s) {
        // Null and an unchanged keyword are ignored. Clearing while the keyword is already empty
        // therefore triggers no reload.
        if (s != null && !s.equals(presenter.getKeyword())) {
            presenter.setKeyword(s);
            reloadList(false);
        }
    }

    /**
     * The flag is stored before presenter.reload so that it is already set when showServices runs
     * for these results.
     */
    private void reloadList(boolean refreshing) {
        this.refreshing = refreshing;
        showLoading();
        presenter.reload();
    }

    /**
     * Used on first load and when the page becomes visible with no selection: pages start over and
     * tags are fetched again.
     */
    private void resetState() {
        refreshing = false;
        showLoading();
        presenter.refresh();
        presenter.loadTags();
    }

    @Override
    public void onSearch(View view) {
        search(searchEditText.getSearchText());
    }

    @Override
    public void onCancel(View view) {
        clearSearch();
    }

    @Override
    public void onFocus(View view) {

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Receives the filter's screen x and y. x is then moved right by the title width, so the
        // dialog anchors just after the title text.
        final int[] arr = new int[2];
        if (id == R.id.goods_classify) { // type
            selectedFilterId = id;
            setFilterSelected(selectedFilterId, true);
            classifyFilter.getLocationOnScreen(arr);
            arr[0] += classifyFilter.getTitleViewWidth();
            tagFilterPopup.setAnchor(arr, classifyFilter);
            tagFilterPopup.showFilter();
        } else if (id == R.id.goods_status) {  // status
            selectedFilterId = id;
            setFilterSelected(selectedFilterId, true);
            statusFilter.getLocationOnScreen(arr);
            arr[0] += statusFilter.getTitleViewWidth();
            statusFilterPopup.setAnchor(arr, statusFilter);
            statusFilterPopup.showFilter();
        } else if (id == R.id.goods_sort) {  // sort
            selectedFilterId = id;
            setFilterSelected(selectedFilterId, true);
            sortFilter.getLocationOnScreen(arr);
            arr[0] += sortFilter.getTitleViewWidth();
            sortFilterPopup.setAnchor(arr, sortFilter);
            sortFilterPopup.showFilter();
        }
        // Runs for every click, including ids that match no filter.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void clearSearch() {
        searchEditText.reset();
        search("");
    }

    /**
     * At most one filter is highlighted: the one whose id matches. Any other id, such as -1,
     * clears all three.
     */
    private void updateFilterState(int id) {
        sortFilter.setFilter(id == R.id.goods_sort);
        statusFilter.setFilter(id == R.id.goods_status);
        classifyFilter.setFilter(id == R.id.goods_classify);
    }

    private void setFilterSelected(int id, boolean selected) {
        if (id == R.id.goods_status) { // status
            statusFilter.setSelected(selected);
        } else if (id == R.id.goods_classify) { // type
            classifyFilter.setSelected(selected);
        } else if (id == R.id.goods_sort) { // sort
            sortFilter.setSelected(selected);
        }
    }

    @Override
    public void onFilterItemSelected(FilterDialog dialog, int index) {
        // The filter that opened the dialog is unselected, and the highlight goes back to
        // whichever filter last had a choice.
        if (index == 1000) { // close filter,restore filter state
            setFilterSelected(selectedFilterId, false);
            updateFilterState(lastFilterId);
        } else {
            if (dialog == tagFilterPopup) { // type
                updateFilterState(R.id.goods_classify);
                lastFilterId = R.id.goods_classify;
                // tags stays null until showTags runs, so a pick from the placeholder list is
                // ignored. Otherwise the index maps straight into tags, because buildTagItems
                // makes one item per tag in order.
                if (tags != null) {
                    selectGoods(tags.get(index).getTagId());
                }
            } else if (dialog == statusFilterPopup) { // status
                updateFilterState(R.id.goods_status);
                lastFilterId = R.id.goods_status;
                onStatusChosen(index);
            } else if (dialog == sortFilterPopup) { // sort
                updateFilterState(R.id.goods_sort);
                lastFilterId = R.id.goods_sort;
                // Dialog row 0 (descending) becomes sort type 1, and row 1 (ascending) becomes 0.
                onSortChosen(index == 0 ? 1 : 0);
            }
        }
    }


    @Override
    public void showTags(List<MeiyeGoodsTag> tagsList) {
        this.tags = tagsList;
        tagFilterPopup.setFilterItems(buildTagItems(tagsList));
    }

    /**
     * A null or empty list gives an empty item list; the capacity of 10 is only the starting size.
     */
    private List<FilterDialog.FilterItem> buildTagItems(List<MeiyeGoodsTag> tagsList) {
        final List<FilterDialog.FilterItem> items = new ArrayList<>(10);
        if (null != tagsList && tagsList.size() > 0) {
            for (MeiyeGoodsTag tag : tagsList) {
                items.add(new FilterDialog.FilterItem(tag.getName()));
            }
        }
        return items;
    }

    private List<FilterDialog.FilterItem> buildStatusItems() {
        final List<FilterDialog.FilterItem> items = new ArrayList<>(3);
        items.add(new FilterDialog.FilterItem(getString(R.string.goods_all_status)));
        items.add(new FilterDialog.FilterItem(getString(R.string.goods_saling)));
        items.add(new FilterDialog.FilterItem(getString(R.string.goods_noShelve)));
        return items;
    }

    private List<FilterDialog.FilterItem> buildSortItems() {
        final List<FilterDialog.FilterItem> items = new ArrayList<>(2);
        items.add(new FilterDialog.FilterItem(getString(R.string.goods_dec), getString(R.string.goods_filter_tips)));
        items.add(new FilterDialog.FilterItem(getString(R.string.goods_asc)));
        return items;
    }

}
