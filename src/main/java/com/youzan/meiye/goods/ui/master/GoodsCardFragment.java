/*
 * Shows a searchable, filterable, paged list of cards and keeps a detail pane beside it in step
 * with the selection. Header filter chips open FilterDialogs. A choice is turned into a numeric
 * type, status or sort value, stored on GoodsCardListViewModel, and followed by a refresh; search
 * text takes the same route as the keyword. The view model's LiveData streams feed the adapter: a
 * fresh page replaces the items and normally selects and opens the first card, later pages are
 * appended, and a network error empties the list. skipFirstSelect, set by reloadCards before each
 * refresh, decides whether the next fresh page opens its first card, and a card-shelve event on
 * RxBus reloads with that auto-open turned off.
 */
package com.youzan.meiye.goods.ui.master;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.constants.goods.GoodsEventNames;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.core.widget.ClearSearchEditText;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.goods.ui.adapter.CardDetailAdapter;
import com.youzan.meiye.goods.ui.detail.GoodsCardDetailFragment;
import com.youzan.meiye.goods.viewmodel.GoodsCardListViewModel;
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity;
import com.youzan.meiye.ui.filter.FilterDialog;
import com.youzan.meiye.ui.filter.FilterDialog.FilterItem;
import com.youzan.meiye.ui.filter.FilterView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class GoodsCardFragment extends BaseListFragment
        implements View.OnClickListener, ClearSearchEditText.ClearSearchListener,
        FilterDialog.OnFilterSelectListener, com.youzan.titan.internal.ItemClickSupport.OnItemClickListener {
    private ClearSearchEditText searchEdit;
    private FilterView classifyFilter;
    private FilterView statusFilter;
    private FilterView sortFilter;
    private FilterDialog classifyPopup;
    private FilterDialog statusPopup;
    private FilterDialog sortPopup;
    private CardDetailAdapter cardAdapter;
    /**
     * Id of the chip whose dialog was opened most recently, so its open highlight can be cleared
     * when the dialog reports position 1000.
     */
    private int selectedFilterId;
    /**
     * Id of the chip whose dialog last applied a choice; it stays -1 until then, and
     * updateFilterSelection(-1) marks no chip.
     */
    private int lastFilterId = -1;

    private GoodsCardListViewModel viewModel;

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes straight to the view model, so unlike reloadCards it neither shows
        // the loading state nor changes skipFirstSelect.
        viewModel.refresh();
    }

    @Override
    protected void initViewModel() {
        BaseViewModel.ActivityViewModelFactory factory = new BaseViewModel.ActivityViewModelFactory(
                requireActivity());
        // The view model is scoped to this fragment by of(this, …), while the factory is built
        // from the hosting activity.
        viewModel = ViewModelProviders.of(this, factory).get(GoodsCardListViewModel.class);
        viewModel.getItemsLiveData().observe(this, new Observer<List<CardDetailEntity>>() {
            @Override
            public void onChanged(@Nullable List<CardDetailEntity> cardDetailEntities) {
                if (cardDetailEntities != null && !cardDetailEntities.isEmpty()) {
                    // The flag is true after a shelve event, so the list refreshes without jumping
                    // the detail pane to the first card.
                    if (skipFirstSelect) {
                        cardAdapter.setSelectedIndex(-1);
                    } else {
                        cardAdapter.setSelectedIndex(0);
                        openCardDetail(cardDetailEntities.get(0));
                    }
                } else {
                    // An empty or null page clears the selection so no stale index points past the
                    // new items.
                    cardAdapter.setSelectedIndex(-1);
                }
                setItems(cardDetailEntities);
            }
        });
        viewModel.getMoreItemsLiveData().observe(this, new Observer<List<CardDetailEntity>>() {
            @Override
            public void onChanged(@Nullable List<CardDetailEntity> cardDetailEntities) {
                appendItems(cardDetailEntities);
            }
        });
        viewModel.netWorkErrorObserver().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // On a network error the list is emptied and the detail pane is given a freshly
                // constructed entity's alias, so it no longer follows the previous card.
                setItems(new ArrayList<CardDetailEntity>());
                finishRefresh();
                showErrorView();
                cardAdapter.setSelectedIndex(-1);
                openCardDetail(new CardDetailEntity());
            }
        });
        viewModel.getHasMoreLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // A null value is treated as more pages being available.
                cardAdapter.setHasMore(aBoolean == null ? true : aBoolean);
            }
        });
    }

    /**
     * Four options, positions 0 to 3, which cardTypeFromIndex turns into the type value sent to
     * the view model.
     */
    private List<FilterItem> buildTypeOptions() {
        List<FilterItem> list = new ArrayList<>(3);
        FilterItem item = new FilterItem(getString(R.string.goods_all_card));
        list.add(item);
        item = new FilterItem(getString(R.string.goods_store_card));
        list.add(item);
        item = new FilterItem(getString(R.string.goods_times_card));
        list.add(item);
        item = new FilterItem(getString(R.string.goods_discount_card));
        list.add(item);
        return list;
    }

    private List<FilterItem> buildStatusOptions() {
        List<FilterItem> list = new ArrayList<>(3);
        list.add(new FilterItem(getString(R.string.goods_all_status)));
        list.add(new FilterItem(getString(R.string.goods_saling)));
        list.add(new FilterItem(getString(R.string.goods_noShelve)));
        return list;
    }

    private List<FilterItem> buildSortOptions() {
        List<FilterItem> list = new ArrayList<>(2);
        // The first entry also carries tip text, and its position 0 becomes sort value 1 in
        // onFilterSelected.
        list.add(new FilterItem(getString(R.string.goods_dec), getString(R.string.goods_filter_tips)));
        list.add(new FilterItem(getString(R.string.goods_asc)));
        return list;
    }


    /**
     * Only a false argument acts: it ends the refresh spinner and shows the empty state; true does
     * nothing here.
     */
    public void setLoading(boolean loading) {
        if (!loading) {
            finishRefresh();
            showEmptyView(emptyStates[0], R.string.no_data);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && cardAdapter != null) {
            // cardAdapter is null until initViews has run; this method can be called before the
            // view exists, and then nothing is synced here.
            int index = cardAdapter.getSelectedIndex();
            // When the fragment becomes visible, the highlighted card is reopened in the detail
            // pane; with no selection the whole list is reloaded with auto-open.
            if (index != -1) {
                openCardDetail(cardAdapter.getItem(index));
            } else {
                reloadAll();
            }
        }
    }

    private void openCardDetail(CardDetailEntity entity) {
        Bundle argument = new Bundle();
        // The detail fragment receives only the card alias, under the key "card_alias".
        argument.putString("card_alias", entity.cardAlias);
        getDetailHost().showDetail(GoodsCardDetailFragment.class,argument);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Inflated without a parent and added as a list header, so the search box and chips scroll
        // with the list.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.goods_service_header_layout, null);
        addHeaderView(headerView);
        searchEdit = (ClearSearchEditText) headerView.findViewById(R.id.goods_query);
        searchEdit.setClearSearchListener(this);
        classifyFilter = (FilterView) headerView.findViewById(R.id.goods_classify);
        classifyFilter.setTitleText(getString(R.string.goods_card_type));
        statusFilter = (FilterView) headerView.findViewById(R.id.goods_status);
        sortFilter = (FilterView) headerView.findViewById(R.id.goods_sort);
        classifyFilter.setOnClickListener(this);
        statusFilter.setOnClickListener(this);
        sortFilter.setOnClickListener(this);
        searchEdit.setSearchEditTextHint(getString(R.string.goods_card_search_hint));
        // All three dialogs report to onFilterSelected, which tells them apart by object identity.
        classifyPopup = new FilterDialog(getActivity());
        classifyPopup.setOnFilterSelectListener(this);
        classifyPopup.setItems(buildTypeOptions());
        classifyPopup.setTitle(getString(R.string.goods_card_type_filter));
        statusPopup = new FilterDialog(getActivity());
        statusPopup.setOnFilterSelectListener(this);
        statusPopup.setItems(buildStatusOptions());
        statusPopup.setTitle(getString(R.string.goods_status_filter));
        sortPopup = new FilterDialog(getActivity());
        sortPopup.setOnFilterSelectListener(this);
        sortPopup.setItems(buildSortOptions());
        sortPopup.setTitle(getString(R.string.goods_sort_filter));
        // Runs last because it creates cardAdapter, which the LiveData observers and
        // setUserVisibleHint depend on.
        setupList();
    }

    private void setupList() {
        cardAdapter = new CardDetailAdapter(R.layout.goods_card_item_layout, R.id.goods_card_root_item,
                new ArrayList<CardDetailEntity>());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        setLoadMoreEnabled(true);
        setAdapter(cardAdapter);
        setOnItemClickListener(this);
        // Uses the same empty state and text that setLoading(false) shows.
        setEmptyView(emptyStates[0], R.string.no_data);
    }

    @Override
    protected void initData() {
        // The first load auto-opens the first card.
        reloadAll();

        // The subscription is added to the fragment's subscription collection instead of being
        // kept in a field.
        getSubscriptions().add(RxBus.getInstance()
                .observeIntents()
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent event) {
                        onIntent(event);
                    }

                    public void onIntent(@Nullable Intent intent) {
                        // Events with a null intent or an empty action are dropped before any
                        // action comparison.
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
        // Only the card-shelve action reloads; the id and type extras are read with default 0.
        if (GoodsEventNames.GoodsEvents.cardShelveAction.equals(action)) {
            onCardChanged(intent.getLongExtra("CARD_ID", 0),
                    intent.getIntExtra("GOODS_TYPE", 0));
        }
    }

    public void onCardChanged(long id, long cardType) {
        // Reloads with skipFirst true, so the refreshed list does not auto-open its first card.
        reloadCards(true);
    }

    @Override
    public void onLoadMore() {
        viewModel.loadMore();
    }

    @Override
    public void onItemClick(RecyclerView rv, View view, int position, long id) {
        // The row is highlighted first, then the clicked card is opened in the detail pane.
        cardAdapter.selectAndRefresh(rv, position);
        openCardDetail(cardAdapter.getItem(position));
    }

    /**
     * Each filter setter stores one criterion on the view model and refreshes without the loading
     * state; the other criteria keep their values.
     */
    private void setCardType(int aliasType) {
        viewModel.setCardType(aliasType);
        viewModel.refresh();
    }

    private void setCardStatus(int status) {
        viewModel.setStatus(status);
        viewModel.refresh();
    }

    private void setCardSort(int sortType) {
        viewModel.setSortOrder(sortType);
        viewModel.refresh();
    }

    private void setSearchKeyword(@NonNull String keyword) {
        // An unchanged keyword causes no reload; for example, cancelling an already empty search
        // sends no request.
        if (!keyword.equals(viewModel.getKeyword())) {
            viewModel.setKeyword(keyword);
            reloadCards(false);
        }
    }

    private void updateFilterSelection(int id) {
        // Marks at most one chip as the applied filter; an id matching no chip, such as -1, clears
        // all three.
        sortFilter.setFilter(id == R.id.goods_sort);
        statusFilter.setFilter(id == R.id.goods_status);
        classifyFilter.setFilter(id == R.id.goods_classify);
    }

    /**
     * setSelected tracks the dialog-open highlight, separate from the applied-filter mark set by
     * setFilter.
     */
    private void setFilterSelected(int id, boolean selected) {
        if (id == R.id.goods_status) {
            statusFilter.setSelected(selected);
        } else if (id == R.id.goods_classify) {
            classifyFilter.setSelected(selected);
        } else if (id == R.id.goods_sort) {
            sortFilter.setSelected(selected);
        }
    }

    private boolean skipFirstSelect = false;

    private void reloadCards(boolean skipFirst) {
        // Read by the items observer when the next fresh page arrives.
        this.skipFirstSelect = skipFirst;
        showLoading();
        viewModel.refresh();
    }

    private void reloadAll() {
        reloadCards(false);
    }

    /**
     * Position 1 gives 3, position 2 gives 1, position 3 gives 2; position 0 or any other value
     * gives 0.
     */
    private int cardTypeFromIndex(int index) {
        int type = 0;
        switch (index) {
            case 1:
                type = 3;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
        }
        return type;
    }

    /**
     * Position 1 gives 1 and position 2 gives 0; position 0 or anything else gives -1.
     */
    private int statusFromIndex(int index) {
        int status = -1;
        switch (index) {
            case 1:
                status = 1;
                break;
            case 2:
                status = 0;
                break;
        }
        return status;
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
            // The screen x is moved right by the title width so the dialog is anchored just past
            // the chip's title.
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
    public void onFilterSelected(FilterDialog dialog, int position) {
        // Position 1000 is handled as no choice: the opened chip loses its highlight and the mark
        // returns to the last applied filter.
        if (position == 1000) {
            setFilterSelected(selectedFilterId, false);
            updateFilterSelection(lastFilterId);
        } else {
            if (dialog == classifyPopup) {
                updateFilterSelection(R.id.goods_classify);
                lastFilterId = R.id.goods_classify;
                setCardType(cardTypeFromIndex(position));
            } else if (dialog == statusPopup) {
                updateFilterSelection(R.id.goods_status);
                lastFilterId = R.id.goods_status;
                setCardStatus(statusFromIndex(position));
            } else if (dialog == sortPopup) {
                updateFilterSelection(R.id.goods_sort);
                lastFilterId = R.id.goods_sort;
                // Position 0 sends sort value 1 and position 1 sends 0.
                setCardSort(position == 0 ? 1 : 0);
            }
        }
    }

    private void clearSearch() {
        // The field is reset before the keyword is cleared, so the view model's keyword becomes ""
        // and the list reloads only if it was not already empty.
        searchEdit.reset();
        setSearchKeyword("");
    }
}
