/*
 * Shows a searchable, filterable, paged product list beside a detail pane, backed by
 * GoodsProductPresenter, which calls back through GoodsProductListView and GoodsTagView. The tag
 * dialog starts with a single placeholder entry and is rebuilt from the tags passed to showTags; a
 * tag choice is looked up by its position in that same list. showProducts replaces the list and
 * normally opens the first product in detail slot 1, appendProducts adds a page, and showLoadError
 * clears both list and selection. skipFirstSelect, set before each reload, decides whether the
 * first product opens, and edit or shelve events on RxBus for type 2 with a positive id reload
 * without that auto-open.
 */
package com.youzan.meiye.goods.ui.master;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.youzan.meiye.goods.presenter.GoodsProductPresenter;
import com.youzan.meiye.goods.listener.GoodsProductListView;
import com.youzan.meiye.goods.listener.GoodsTagView;
import com.youzan.meiye.goods.ui.adapter.GoodsProductAdapter;
import com.youzan.meiye.goods.ui.detail.GoodsProductDetailFragment;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;
import com.youzan.meiye.ui.filter.FilterDialog;
import com.youzan.meiye.ui.filter.FilterDialog.FilterItem;
import com.youzan.meiye.ui.filter.FilterView;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

@AutoLifePresenterClass
public class GoodsProductFragment extends BaseListFragment implements View.OnClickListener,
        ClearSearchEditText.ClearSearchListener,
        GoodsProductListView, GoodsTagView,
        FilterDialog.OnFilterSelectListener, com.youzan.titan.internal.ItemClickSupport.OnItemClickListener {
    private ClearSearchEditText searchEdit;
    private FilterView classifyFilter;
    private FilterView statusFilter;
    private FilterView sortFilter;
    private FilterDialog classifyPopup;
    private FilterDialog statusPopup;
    private FilterDialog sortPopup;
    private GoodsProductAdapter productAdapter;
    private int selectedFilterId;
    private int lastFilterId = -1;
    /**
     * Null until showTags runs; its order matches the entries in classifyPopup, so a dialog
     * position indexes it directly.
     */
    private List<MeiyeGoodsTag> tags;

    @AutoLifePresenter
    private GoodsProductPresenter productPresenter;
    private View headerView;

    private void setupList() {
        // services is initialised at its declaration, so it is already a non-null list when
        // initViews calls this.
        productAdapter = new GoodsProductAdapter(R.layout.goods_service_item_layout, R.id.goods_root_item_layout, services);
        productAdapter.setDefaultDrawables(new ColorDrawable(getResources().getColor(R.color.white)), new ColorDrawable(getResources().getColor(R.color.base_dark_bg)));
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        setLoadMoreEnabled(true);
        // Adds a divider between rows in the list-split colour.
        DividerItemDecoration mDivider = new DividerItemDecoration(getContext(), 0, 1,ContextCompat.getColor(getContext(), R.color.line_list_split_color));
        getRecyclerView().addItemDecoration(mDivider);
        setAdapter(productAdapter);
        setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the full reload, so tags are fetched again along with products.
        reloadAll();
    }

    @Override
    protected void initViewModel() {
        // The presenter is created and given this view here, before initData calls reloadAll on
        // it.
        productPresenter = new GoodsProductPresenter();
        productPresenter.setView(this);
    }

    @Override
    public void setLoading(boolean loading) {
        // Only a false argument acts, ending the refresh spinner and showing the no-data state.
        if (!loading) {
            finishRefresh();
            showEmptyView(emptyStates[0], R.string.no_data);
        }
    }

    @Override
    public void onLoadMore() {
        productPresenter.loadNextPage();
    }
    @Override
    public void onItemClick(RecyclerView rv, View view, int position, long id) {
        productAdapter.selectAndRefresh(rv, position);
        // Only the product id is passed on; the detail fragment loads the rest itself.
        openProductDetail(productAdapter.getItem(position).getId());
    }

    private void openProductDetail(long goodsId) {
        Bundle bundle = new Bundle();
        bundle.putLong("GOODS_ITEM_ID", goodsId);
        // Placed at detail slot 1 under the key "GOODS_ITEM_ID"; id 0 is sent when nothing is
        // selected.
        getDetailHost().showDetailAt(1, GoodsProductDetailFragment.class, bundle);
    }

    private List<MeiyeGoodsService> services = new ArrayList<>();

    @Override
    protected void initViews() {
        super.initViews();
        headerView=LayoutInflater.from(getContext()).inflate(R.layout.goods_service_header_layout, null);
        addHeaderView(headerView);
        searchEdit = (ClearSearchEditText) headerView.findViewById(R.id.goods_query);
        searchEdit.setClearSearchListener(this);
        classifyFilter = (FilterView) headerView.findViewById(R.id.goods_classify);
        statusFilter = (FilterView) headerView.findViewById(R.id.goods_status);
        sortFilter = (FilterView) headerView.findViewById(R.id.goods_sort);
        classifyFilter.setOnClickListener(this);
        statusFilter.setOnClickListener(this);
        sortFilter.setOnClickListener(this);

        searchEdit.setSearchEditTextHint(getString(R.string.goods_product_search_hint));
        classifyPopup = new FilterDialog(getActivity());
        classifyPopup.setOnFilterSelectListener(this);
        // Holds a single placeholder entry until showTags replaces the list; picking it while tags
        // is null marks the chip but reloads nothing.
        classifyPopup.setItems(Arrays.asList(new FilterDialog.FilterItem(getString(R.string.goods_all_tags))));
        classifyPopup.setTitle(getString(R.string.goods_tag_filter));
        statusPopup = new FilterDialog(getActivity());
        statusPopup.setOnFilterSelectListener(this);
        statusPopup.setItems(buildStatusOptions());
        statusPopup.setTitle(getString(R.string.goods_status_filter));
        sortPopup = new FilterDialog(getActivity());
        sortPopup.setOnFilterSelectListener(this);
        sortPopup.setItems(buildSortOptions());
        sortPopup.setTitle(getString(R.string.goods_sort_filter));
        setupList();
    }

    @Override
    protected void initData() {
        // The first load fetches products and tags and auto-opens the first product.
        reloadAll();

        getSubscriptions().add(RxBus.getInstance()
                .observeIntents()
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent event) {
                        onIntent(event);
                    }

                    public void onIntent(@Nullable Intent intent) {
                        // Events with a null intent or an empty action are dropped.
                        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                            handleIntent(intent);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    // Errors from the event stream are swallowed here.
                    public void onError(Throwable throwable) {

                    }
                }));
    }

    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        // Both the edit and the shelve action qualify, but only type 2 with a positive id goes
        // further; missing extras default to 0 and fail that check.
        if (GoodsEventNames.GoodsEvents.goodsEditAction.equals(action)
                || GoodsEventNames.GoodsEvents.goodsShelveAction.equals(action)) {
            long id = intent.getLongExtra("GOODS_ID", 0);
            int type = intent.getIntExtra("GOODS_TYPE", 0);
            if (type == 2 && id > 0) {
                onGoodsChanged(id);
            }
        }
    }

    public void onGoodsChanged(long id) {
        // Reloads with skipFirst true, so the detail pane is not moved to the first product.
        reloadProducts(true);
    }

    @Override
    public void showLoadError() {
        // Selection is cleared before the list is emptied, and the detail pane is pointed at id 0.
        productAdapter.setSelectedIndex(-1);
        setItems(new ArrayList<MeiyeGoodsProduct>());
        finishRefresh();
        showErrorView();
        openProductDetail(0);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        productAdapter.setHasMore(hasMore);
    }

    @Override
    public void appendProducts(List<MeiyeGoodsProduct> products) {
        // Pages are appended to the adapter's data, and the spinner is stopped here as well.
        productAdapter.addData(products);
        finishRefresh();
    }

    @Override
    public void showProducts(List<MeiyeGoodsProduct> products) {
        // A null or empty page clears the selection and opens id 0; a non-empty one opens its
        // first product unless a shelve or edit reload set skipFirstSelect.
        if(products == null || products.isEmpty()) {
            productAdapter.setSelectedIndex(-1);
            openProductDetail(0);
        } else {
            if (skipFirstSelect) {
                productAdapter.setSelectedIndex(-1);
            } else {
                productAdapter.setSelectedIndex(0);
                openProductDetail(products.get(0).getId());
            }
        }
        setItems(products);
    }

    private void selectTag(long classifyId) {
        // The chosen tag's id is handed to the presenter through setShopId, then products reload
        // with auto-open.
        productPresenter.setShopId(classifyId);
        reloadProducts(false);
    }

    private void setProductStatus(int status) {
        // The dialog position, 0 to 3, is passed unchanged to the presenter through setCategoryId.
        productPresenter.setCategoryId(status);
        reloadProducts(false);
    }

    private void setProductSort(int sortType) {
        productPresenter.setSortType(sortType);
        reloadProducts(false);
    }

    private void setSearchKeyword(@Nullable String keyword) {
        // Null and unchanged keywords are ignored, so repeated searches for the same text send no
        // request.
        if (keyword != null && !keyword.equals(productPresenter.getKeyword())) {
            productPresenter.setKeyword(keyword);
            reloadProducts(false);
        }
    }

    private boolean skipFirstSelect = false;

    /**
     * reload is used for criteria changes, while reloadAll uses refresh and also reloads tags.
     */
    private void reloadProducts(boolean skipFirst) {
        this.skipFirstSelect = skipFirst;
        showLoading();
        productPresenter.reload();
    }

    private void reloadAll() {
        // Clears the flag directly because this path does not go through reloadProducts.
        skipFirstSelect = false;
        showLoading();
        productPresenter.refresh();
        productPresenter.loadTags(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // productAdapter is null until initViews has run; when visible, the selected product is
        // reopened, or everything reloads if none is selected.
        if (isVisibleToUser && productAdapter != null) {
            int index = productAdapter.getSelectedIndex();
            if (index != -1) {
                openProductDetail(productAdapter.getItem(index).getId());
            } else {
                reloadAll();
            }
        }
    }

    @Override
    public void onSearch(View v) {
        setSearchKeyword(searchEdit.getSearchText());
    }

    @Override
    public void onFocus(View v) {

    }

    @Override
    public void onCancel(View v) {
        clearSearch();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        int[] location = new int[2];

        if (id == R.id.goods_classify) {
            selectedFilterId = id;
            setFilterSelected(selectedFilterId, true);
            classifyFilter.getLocationOnScreen(location);
            // The x position is moved past the chip's title so the dialog is anchored just after
            // it.
            location[0] += classifyFilter.getTitleViewWidth();
            classifyPopup.setAnchor(location, classifyFilter);
            classifyPopup.show();
        } else if (id == R.id.goods_status) {
            selectedFilterId = id;
            setFilterSelected(selectedFilterId, true);
            statusFilter.getLocationOnScreen(location);
            location[0] += statusFilter.getTitleViewWidth();
            statusPopup.setAnchor(location, statusFilter);
            statusPopup.show();
        } else if (id == R.id.goods_sort) {
            selectedFilterId = id;
            setFilterSelected(selectedFilterId, true);
            sortFilter.getLocationOnScreen(location);
            location[0] += sortFilter.getTitleViewWidth();
            sortPopup.setAnchor(location, sortFilter);
            sortPopup.show();
        }
        // Runs for every click, including ids that match no chip.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void clearSearch() {
        searchEdit.reset();
        // Resets the field, then clears the keyword, which reloads only if a keyword was set.
        setSearchKeyword("");
    }

    private void updateFilterSelection(int id) {
        // Marks at most one chip as the applied filter; -1 clears all three.
        sortFilter.setFilter(id == R.id.goods_sort);
        statusFilter.setFilter(id == R.id.goods_status);
        classifyFilter.setFilter(id == R.id.goods_classify);
    }

    private void setFilterSelected(int id, boolean selected) {
        if (id == R.id.goods_status) {
            statusFilter.setSelected(selected);
        } else if (id == R.id.goods_classify) {
            classifyFilter.setSelected(selected);
        } else if (id == R.id.goods_sort) {
            sortFilter.setSelected(selected);
        }
    }

    @Override
    public void onFilterSelected(FilterDialog dialog, int position) {
        // Position 1000 is handled as no choice: the opened chip's highlight is cleared and the
        // mark returns to the last applied filter.
        if (position == 1000) {
            setFilterSelected(selectedFilterId, false);
            updateFilterSelection(lastFilterId);
        } else {
            if (dialog == classifyPopup) {
                updateFilterSelection(R.id.goods_classify);
                lastFilterId = R.id.goods_classify;
                // With tags still null the chip is marked as applied but no reload happens;
                // otherwise the position indexes tags, which matches the dialog entries.
                if (tags != null) {
                    selectTag(tags.get(position).getTagId());
                }
            } else if (dialog == statusPopup) {
                updateFilterSelection(R.id.goods_status);
                lastFilterId = R.id.goods_status;
                setProductStatus(position);
            } else if (dialog == sortPopup) {
                updateFilterSelection(R.id.goods_sort);
                lastFilterId = R.id.goods_sort;
                // Position 0 sends sort value 1 and position 1 sends 0.
                setProductSort(position == 0 ? 1 : 0);
            }
        }
    }

    @Override
    public void showTags(List<MeiyeGoodsTag> tags) {
        // Stored before the dialog is rebuilt, so positions from classifyPopup line up with this
        // list.
        this.tags = tags;
        classifyPopup.setItems(buildTagOptions(tags));
    }

    private List<FilterItem> buildTagOptions(@Nullable List<MeiyeGoodsTag> tags) {
        // A null or empty tag list yields an empty list, leaving the tag dialog with no entries.
        List<FilterItem> items = new ArrayList<>(10);
        if (tags != null && tags.size() > 0) {
            for (MeiyeGoodsTag tag : tags) {
                FilterItem item = new FilterItem(tag.getName());
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Four entries, and their positions 0 to 3 go straight to the presenter.
     */
    private List<FilterItem> buildStatusOptions() {
        List<FilterItem> list = new ArrayList<>(3);
        list.add(new FilterItem(getString(R.string.goods_all_status)));
        list.add(new FilterItem(getString(R.string.goods_saling)));
        list.add(new FilterItem(getString(R.string.goods_noShelve)));
        list.add(new FilterItem(getString(R.string.goods_sell_out)));
        return list;
    }

    private List<FilterItem> buildSortOptions() {
        List<FilterItem> list = new ArrayList<>(2);
        list.add(new FilterItem(getString(R.string.goods_dec), getString(R.string.goods_filter_tips)));
        list.add(new FilterItem(getString(R.string.goods_asc)));
        return list;
    }

}
