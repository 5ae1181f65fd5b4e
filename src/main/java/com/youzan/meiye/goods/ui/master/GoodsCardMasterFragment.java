/*
 * Runs a searchable, filterable master list of cards, and opens the chosen card's detail screen
 * through the navigator. The header holds three FilterViews, and each one opens its own
 * FilterPopup. A choice in a popup becomes a presenter setting (card type code, status code or
 * sort type), followed at once by presenter.load(). The search box sets the presenter keyword, and
 * it reloads with a spinner only when the text changed. The presenter answers through the Callback
 * methods: onListLoaded selects and opens the first card, onMoreLoaded appends pages, and
 * onHasMoreChanged toggles paging. initViews assigns every view and popup that the click, filter
 * and search handlers use.
 */
package com.youzan.meiye.goods.ui.master;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.core.widget.ClearSearchEditText;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.goods.presenter.GoodsCardPresenter;
import com.youzan.meiye.goods.ui.detail.GoodsCardDetailFragment;
import com.youzan.meiye.goods.ui.adapter.GoodsCardAdapter;
import com.youzan.meiye.goodsapi.model.card.MeiyeCard;
import com.youzan.meiye.ui.filter.FilterPopup;
import com.youzan.meiye.ui.filter.FilterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品-卡项管理
 */
@AutoLifePresenterClass
public class GoodsCardMasterFragment extends BaseListFragment
        implements View.OnClickListener, ClearSearchEditText.ClearSearchListener,
        GoodsCardPresenter.Callback,
        FilterPopup.OnItemSelectedListener, com.youzan.titan.internal.ItemClickSupport.OnItemClickListener {

    private ClearSearchEditText searchEditText;
    private FilterView classifyFilterView;
    private FilterView statusFilterView;
    private FilterView sortFilterView;
    private FilterPopup classifyFilter;
    private FilterPopup statusFilter;
    private FilterPopup sortFilter;
    /**
     * R.id of the filter whose popup last made a real choice, or -1 before any choice. A dismissed
     * popup hands it to showOnlyFilter, so the marking returns to the filter that is actually
     * applied.
     */
    private int selectedFilterType = -1;
    private int defaultFilterType = -1;
    /**
     * R.id of the filter whose popup is currently open. onClick sets it so that a dismissal can
     * unselect that same FilterView.
     */
    private int selectedViewId;

    @AutoLifePresenter
    private GoodsCardPresenter presenter;
    /**
     * Holds the loaded cards and the selected position. A position of -1 means no card is
     * selected, and onVisibleChanged checks for that to choose between reopening a detail and
     * loading the list.
     */
    private GoodsCardAdapter adapter;
    private View headerView;

    /**
     * Puts the type, id and term under the keys card_type, card_id and card_term, then asks the
     * navigator to show GoodsCardDetailFragment with that bundle.
     */
    private void openCardDetail(int cardType, long cardId, long cardTerm) {
        Bundle bundle = new Bundle();
        bundle.putInt("card_type", cardType);
        bundle.putLong("card_id", cardId);
        bundle.putLong("card_term", cardTerm);
        getNavigator().showFragment(1, GoodsCardDetailFragment.class, bundle);
    }

    /**
     * Handles only the three header filter ids. Any other id, including the -1 that selectedViewId
     * never takes but selectedFilterType can, changes nothing.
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
     * Clears the box, then searches with the empty string. This reloads only if the presenter held
     * a non-empty keyword, because searchCards skips a keyword that has not changed.
     */
    private void resetSearch() {
        searchEditText.reset();
        searchCards("");
    }

    /**
     * The order of these items matters. onItemSelected converts the picked index with
     * toCardTypeCode, so inserting or reordering labels here changes which code each label sends.
     */
    private List<FilterPopup.Item> buildCardTypeFilterItems() {
        List<FilterPopup.Item> items = new ArrayList<>(3);
        items.add(new FilterPopup.Item(getResString(R.string.goods_all_card)));
        items.add(new FilterPopup.Item(getResString(R.string.goods_store_card)));
        items.add(new FilterPopup.Item(getResString(R.string.goods_times_card)));
        items.add(new FilterPopup.Item(getResString(R.string.goods_discount_card)));
        return items;
    }

    /**
     * toStatusCode turns indices 0, 1 and 2 into status codes, so this order must match that
     * switch.
     */
    private List<FilterPopup.Item> buildStatusFilterItems() {
        List<FilterPopup.Item> items = new ArrayList<>(3);
        items.add(new FilterPopup.Item(getResString(R.string.goods_all_status)));
        items.add(new FilterPopup.Item(getResString(R.string.goods_saling)));
        items.add(new FilterPopup.Item(getResString(R.string.goods_noShelve)));
        return items;
    }

    /**
     * The ternary in onItemSelected sends index 0 (descending, shown with a tip) as sort type 1
     * and index 1 as sort type 0.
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
        this.presenter = new GoodsCardPresenter();
    }

    private void initList() {
        adapter = new GoodsCardAdapter(getHostContext(), R.layout.goods_card_item_layout,
                R.id.goods_card_root_item, new ArrayList<MeiyeCard>());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        setLoadMoreEnabled(true);
        setAdapter(adapter);
        setOnItemClickListener(this);
        setEmptyView(emptyStates[0], R.string.no_data);
    }

    /**
     * Shows the loading indicator before presenter.reload(). Only search uses this path. The
     * filter setters call load() directly and show no spinner.
     */
    private void reloadCards() {
        showLoading();
        this.presenter.reload();
    }

    private void loadCards() {
        showLoading();
        this.presenter.load();
    }

    /**
     * Stores the translated code on the presenter and loads straight away, with no loading
     * indicator.
     */
    private void setCardType(int cardType) {
        this.presenter.setCardType(cardType);
        this.presenter.load();
    }

    /**
     * query must be non-null, because equals is called on it. Comparing it with the presenter's
     * keyword stops a second search for the same text from reloading.
     */
    private void searchCards(String query) {
        if (!query.equals(presenter.getKeyword())) {
            this.presenter.setKeyword(query);
            reloadCards();
        }
    }

    private void setStatusFilter(int index) {
        this.presenter.setStatus(index);
        this.presenter.load();
    }

    private void setSortOrder(int index) {
        this.presenter.setSortType(index);
        this.presenter.load();
    }

    /**
     * Marks only the filter whose id equals tag and clears the other two. Passing -1 clears all
     * three.
     */
    private void showOnlyFilter(int tag) {
        sortFilterView.setFilter(tag == R.id.goods_sort);
        statusFilterView.setFilter(tag == R.id.goods_status);
        classifyFilterView.setFilter(tag == R.id.goods_classify);
    }

    /**
     * Adds the header view before getHeaderHolder() is asked for the search box and filters inside
     * it. initList runs last, after all three popups are built.
     */
    @Override
    protected void initViews() {
        super.initViews();

        headerView = LayoutInflater.from(getContext())
                .inflate(R.layout.goods_service_header_layout, null);
        addHeaderView(headerView);

        this.searchEditText = (ClearSearchEditText) getHeaderHolder().findView(R.id.goods_query);
        this.searchEditText.setClearSearchListener(this);
        this.classifyFilterView = (FilterView) getHeaderHolder().findView(R.id.goods_classify);
        this.classifyFilterView.setTitleText(getResString(R.string.type));
        this.statusFilterView = (FilterView) getHeaderHolder().findView(R.id.goods_status);
        this.sortFilterView = (FilterView) getHeaderHolder().findView(R.id.goods_sort);
        this.classifyFilterView.setOnClickListener(this);
        this.statusFilterView.setOnClickListener(this);
        this.sortFilterView.setOnClickListener(this);

        this.searchEditText.setSearchEditTextHint(getResString(R.string.goods_card_search_hint));
        classifyFilter = new FilterPopup(getHostActivity());
        classifyFilter.setOnItemSelectedListener(this);
        classifyFilter.setItems(buildCardTypeFilterItems());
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
     * Records which filter was tapped, marks it selected, and anchors its popup at the filter's
     * screen position moved right by its title width. For example, a filter at x=40 with a 60px
     * title anchors at x=100.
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
     * Empties the list, hides the spinner, shows the empty view and drops the selection to -1. It
     * then opens the detail screen with type 3, id 0 and term -1.
     */
    @Override
    public void onRetry() {
        this.setItems(new ArrayList<MeiyeCard>());
        hideLoading();
        showEmptyView();
        this.adapter.setSelectedPosition(-1);
        openCardDetail(3, 0, -1);
    }

    /**
     * Selects the tapped row in the adapter before opening its detail, so onVisibleChanged can
     * reopen the same card later.
     */
    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        this.adapter.selectItem(parent, position);

        MeiyeCard card = this.adapter.getItem(position);
        openCardDetail(card.getCardType(), card.getId(), card.getTermDays());
    }

    @Override
    public void onItemSelected(FilterPopup popup, int position) {
        // 1000: the popup was dismissed without a choice
        if (position == 1000) {
            // A dismissal unselects the filter whose popup was open and restores the marking of
            // the last filter that was applied.
            setFilterSelected(selectedViewId, false);
            showOnlyFilter(selectedFilterType);
        } else {
            // On a real choice, the popup's filter becomes the only marked one and is stored in
            // selectedFilterType before the presenter changes.
            if (popup == classifyFilter) {
                showOnlyFilter(R.id.goods_classify);
                selectedFilterType = R.id.goods_classify;
                // For example, picking the third label (position 2) sends card type code 1.
                setCardType(toCardTypeCode(position));
            } else if (popup == statusFilter) {
                showOnlyFilter(R.id.goods_status);
                selectedFilterType = R.id.goods_status;
                setStatusFilter(toStatusCode(position));
            } else if (popup == sortFilter) {
                showOnlyFilter(R.id.goods_sort);
                selectedFilterType = R.id.goods_sort;
                // Position 0 maps to sort type 1, and any other position maps to 0.
                setSortOrder((position == 0) ? 1 : 0);
            }
        }
    }

    /**
     * Maps positions from buildCardTypeFilterItems: 1 gives 3, 2 gives 1 and 3 gives 2. Position
     * 0, and any index outside 1 to 3, keeps the default 0.
     */
    private int toCardTypeCode(int position) {
        int code = 0;
        switch (position) {
            case 1:
                code = 3;
                break;
            case 2:
                code = 1;
                break;
            case 3:
                code = 2;
                break;
        }
        return code;
    }

    /**
     * Position 1 gives 1 and position 2 gives 0. Position 0, or any other index, gives -1.
     */
    private int toStatusCode(int position) {
        int code = -1;
        switch (position) {
            case 1:
                code = 1;
                break;
            case 2:
                code = 0;
                break;
        }
        return code;
    }

    @Override
    public void onMoreLoaded(List<MeiyeCard> cards) {
        // Appends the next page without touching the selected position.
        this.adapter.addData(cards);
        hideLoading();
    }

    @Override
    public void onVisibleChanged(final boolean shown) {
        super.onVisibleChanged(shown);
        // When the fragment is shown and a presenter exists, a selected card's detail is reopened.
        // With no selection the list is loaded again, and onListLoaded then selects and opens the
        // first card.
        if (shown && this.presenter != null) {
            int selectedIndex = adapter.getSelectedPosition();
            if (selectedIndex != -1) {
                MeiyeCard card = adapter.getItem(selectedIndex);
                openCardDetail(card.getCardType(), card.getId(), card.getTermDays());
            } else {
                loadCards();
            }
        }
    }

    @Override
    public void onLoadingStateChanged(boolean loading) {
        // Only the end of loading is handled here: the spinner is hidden and the empty view is set
        // up with emptyStates[0] and the no_data text. A start of loading does nothing.
        if (!loading) {
            hideLoading();
            showEmptyView(emptyStates[0], R.string.no_data);
        }
    }

    @Override
    protected void onLazyLoad() {
        // The first load waits for onLazyLoad, which shares loadCards with onVisibleChanged.
        loadCards();
    }

    @Override
    public void onLoadMore() {
        // Calls nextPage() before load(), so the load runs only after the presenter's page has
        // advanced.
        this.presenter.nextPage();
        this.presenter.load();
    }

    @Override
    public void onSearch(View searchView) {
        searchCards(searchEditText.getSearchText());
    }

    @Override
    public void onListLoaded(List<MeiyeCard> cards) {
        // A null or empty result only clears the selection and leaves the detail screen as it is.
        // A non-empty result selects row 0 and opens its detail before setItems replaces the list.
        if (cards == null || cards.isEmpty()) {
            adapter.setSelectedPosition(-1);
        } else {
            adapter.setSelectedPosition(0);
            MeiyeCard card = cards.get(0);
            openCardDetail(card.getCardType(), card.getId(), card.getTermDays());
        }
        setItems(cards);
    }

    @Override
    public void onHasMoreChanged(boolean hasMore) {
        setHasMore(hasMore);
    }

    @Override
    public void onCancel(View clearView) {
        // Tapping clear resets the box and searches with the empty string.
        resetSearch();
    }

    @Override
    public void onFocus(View clearView) {
    }
}
