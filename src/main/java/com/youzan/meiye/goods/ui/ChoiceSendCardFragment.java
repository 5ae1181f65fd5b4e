/*
 * A fragment that lets the user pick a card to give away. A left list filters by card type and a
 * right list shows the matching cards, which ChoiceSendCardPresenter loads in pages. initData
 * builds the three type filters and picks the selected one from the "card_type" argument. initView
 * wires the lists and the search field, and loadData fills the filter list and loads cards for the
 * current type. The presenter calls back through showCards, replaceCards, setHasMore and
 * setRefreshing. Tapping a card posts a CHOICE_CARD intent on RxBus with the card and the current
 * search text.
 */
package com.youzan.meiye.goods.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.KeyboardUtils;
import com.youzan.meiye.core.AppResources;
import com.youzan.meiye.core.adapter.SelectableAdapter;
import com.youzan.meiye.core.cache.MemoryCache;
import com.youzan.meiye.core.constants.IntentActions;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.widget.ClearSearchEditText;
import com.youzan.meiye.goods.GoodsResources;
import com.youzan.meiye.goods.presenter.ChoiceSendCardPresenter;
import com.youzan.meiye.goodsapi.model.card.MeiyeCard;
import com.youzan.meiye.ui.loading.LoadingDialog;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.meiye.ui.swiperefresh.YZSwipeRefreshLayout;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择赠送的卡
 */
public class ChoiceSendCardFragment extends MvpBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, ClearSearchEditText.ClearSearchListener,
        ChoiceSendCardPresenter.IView, TitanRecyclerView.OnLoadMoreListener {

    /**
     * Swipe-to-refresh container around the card list.
     */
    private YZSwipeRefreshLayout refreshLayout;

    private TitanRecyclerView classifyRecycler;
    private TitanRecyclerView servicesRecycler;
    private ClearSearchEditText searchEdit;

    private FilterAdapter filterAdapter;
    private CardAdapter cardAdapter;

    /**
     * The fixed filter entries, one per card type, in the order store card, times card, discount
     * card.
     */
    private List<MeiyeCard> cardList;
    /**
     * Card type sent to the presenter. It defaults to 3, the type of the first filter entry.
     */
    private int cardType = 3;

    /**
     * Position in the filter list drawn as selected. It must match cardType.
     */
    private int selectedFilterIndex = 0;


    /**
     * Passes the current type to the presenter before loading, so the load uses the new type.
     */
    private void refreshCards() {
        ((ChoiceSendCardPresenter) getPresenter()).setCardType(cardType);
        ((ChoiceSendCardPresenter) getPresenter()).loadData();
    }

    /**
     * Sets the selection before adding the data, so the highlighted row is right when the rows are
     * drawn.
     */
    private void updateFilterView() {
        filterAdapter.setSelectedIndex(selectedFilterIndex);
        filterAdapter.addData(cardList);
    }

    @Override
    public void onSearch(View v) {
        String keyword = searchEdit.getSearchText();
        // A search runs only for a non-empty keyword that differs from the presenter's current
        // one. Repeating the same keyword does not reload. Clearing goes through onCancel
        // instead.
        if (!TextUtils.isEmpty(keyword) && !keyword.equals(((ChoiceSendCardPresenter) getPresenter()).getKeyword())) {
            ((ChoiceSendCardPresenter) getPresenter()).setKeyword(keyword);
            ((ChoiceSendCardPresenter) getPresenter()).loadData();
        }
    }

    @Override
    public void onFocus(View v) {

    }

    /**
     * Empties the search field and has the presenter drop its keyword.
     */
    @Override
    public void onCancel(View v) {
        searchEdit.reset();
        ((ChoiceSendCardPresenter) getPresenter()).clearSearch();
    }

    public void onClearSearch() {

    }

    /**
     * Builds the filter entries from string resources and turns the card_type argument into a
     * filter position.
     */
    private void initCardList() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cardType = bundle.getInt("card_type", 3);
        }
        // The three entries carry types 3, 1 and 2, so the switch below maps each type to its
        // position.
        cardList = new ArrayList<>(3);
        MeiyeCard card = new MeiyeCard();
        card.setCardName(getString(GoodsResources.string.goods_store_card));
        card.setCardType(3);
        cardList.add(card);
        card = new MeiyeCard();
        card.setCardName(getString(GoodsResources.string.goods_times_card));
        card.setCardType(1);
        cardList.add(card);
        card = new MeiyeCard();
        card.setCardName(getString(GoodsResources.string.goods_discount_card));
        card.setCardType(2);
        cardList.add(card);

        // Type 3 selects position 0, 1 selects 1 and 2 selects 2. Any other value leaves the index
        // at 0 while cardType keeps that value.
        switch (cardType) {
            case 3:
                selectedFilterIndex = 0;
                break;
            case 1:
                selectedFilterIndex = 1;
                break;
            case 2:
                selectedFilterIndex = 2;
                break;
            default:
                break;
        }
    }

    private void handleArguments() {
        Bundle bundle = getArguments();
        // Without arguments there is nothing to apply. This runs only once the fragment becomes
        // visible.
        if (bundle == null) {
            return;
        }
        // Each flag defaults to false when absent, so a missing flag leaves that step out.
        boolean needClear = bundle.getBoolean("EXTRA_NEED_CLEAR_INPUT");
        boolean needReload = bundle.getBoolean("EXTRA_NEED_RELOAD");
        boolean needShowKB = bundle.getBoolean("EXTRA_NEED_SHOW_KB");
        if (needClear) {
            searchEdit.reset();
        }

        if (needReload) {
            ((ChoiceSendCardPresenter) getPresenter()).clearSearch();
        }

        if (needShowKB) {
            KeyboardUtils.showKeyboard(searchEdit.getSearchEditText());
        }
    }

    /**
     * Runs the argument flags each time the fragment becomes visible, not only the first time.
     */
    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            handleArguments();
        }
    }


    /**
     * Appends the given cards to the list.
     */
    @Override
    public void showCards(List<MeiyeCard> cards) {
        cardAdapter.addData(cards);
    }


    /**
     * Clears the whole shared MemoryCache singleton, not only this list's entries, then reloads
     * with the current type and keyword.
     */
    @Override
    public void onRefresh() {
        MemoryCache.getInstance().clear();
        ((ChoiceSendCardPresenter) getPresenter()).loadData();
    }

    /**
     * Empties the list before adding, so the given cards replace it.
     */
    @Override
    public void replaceCards(List<MeiyeCard> cards) {
        cardAdapter.clearData();
        cardAdapter.addData(cards);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        servicesRecycler.setHasMore(hasMore);
    }

    /**
     * Only turns the spinner off; a request to show it is ignored.
     */
    @Override
    public void setRefreshing(boolean refresh) {
        if (!refresh) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        ((ChoiceSendCardPresenter) getPresenter()).loadMore();
    }

    /**
     * Sends the tapped card and the search text to whoever listens on RxBus for CHOICE_CARD.
     */
    private ItemClickSupport.OnItemClickListener cardClickListener = new ItemClickSupport.OnItemClickListener() {

        @Override
        public void onItemClick(RecyclerView parent, View itemView,
                                int position, long id) {
            MeiyeCard itemEntity = cardAdapter.getItem(position);
            Intent intent = new Intent(IntentActions.Goods.CHOICE_CARD);
            intent.putExtra("CHOICE_CARD_ENTITY", itemEntity);
            intent.putExtra("EXTRA_SEARCH_KEY", searchEdit.getSearchText());
            RxBus.getInstance().post(intent);
        }
    };

    /**
     * Tapping a filter redraws the highlight, stores the new position and the card type of that
     * entry, then reloads.
     */
    private ItemClickSupport.OnItemClickListener filterClickListener = new ItemClickSupport.OnItemClickListener() {

        @Override
        public void onItemClick(RecyclerView parent, View itemView,
                                int position, long id) {
            filterAdapter.selectAndRefresh(parent, position);
            selectedFilterIndex = position;
            cardType = filterAdapter.getItem(position).getCardType();
            refreshCards();
        }
    };

    /**
     * Needs initCardList and initView to have run first, since it uses cardList, filterAdapter and
     * searchEdit.
     */
    @Override
    protected void loadData() {

        updateFilterView();
        refreshCards();

        // The keyboard opens for the search field as soon as the cards load.
        KeyboardUtils.showKeyboard(searchEdit.getSearchEditText());

    }

    /**
     * Chains to super before building the filter entries.
     */
    @CallSuper
    @Override
    protected void initData() {
        super.initData();
        initCardList();
    }


    /**
     * Makes the presenter and gives it a loading dialog tied to the host activity.
     */
    protected ChoiceSendCardPresenter buildPresenter() {
        ChoiceSendCardPresenter presenter = new ChoiceSendCardPresenter();
        presenter.setLoadingDialog(new LoadingDialog(getActivity(), null, true));
        return presenter;
    }

    @Override
    protected IPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected int getLayoutId() {
        return GoodsResources.layout.goods_choice_send_card_layout;
    }

    @Override
    protected void initView() {
        refreshLayout = (YZSwipeRefreshLayout) getViewFinder().
                findView(GoodsResources.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        classifyRecycler = (TitanRecyclerView) getViewFinder().
                findView(GoodsResources.id.card_classify_recycler_view);
        servicesRecycler = (TitanRecyclerView) getViewFinder().
                findView(GoodsResources.id.card_services_recycler_view);

        // The filter adapter starts empty and is filled by updateFilterView. Only the
        // goods_filter_root view of each row takes the highlight drawable.
        filterAdapter = new FilterAdapter(
                GoodsResources.layout.goods_filter_item, new ArrayList<MeiyeCard>());
        filterAdapter.setHighlightViewId(GoodsResources.id.goods_filter_root);
        filterAdapter.setDefaultDrawables(
                new ColorDrawable(getResources().getColor(GoodsResources.color.white)),
                new ColorDrawable(getResources().getColor(GoodsResources.color.base_dark_bg)));
        // The card adapter starts empty and is filled by showCards or replaceCards.
        cardAdapter = new CardAdapter(
                GoodsResources.layout.goods_card_choice_item, new ArrayList<MeiyeCard>());


        classifyRecycler.setAdapter(filterAdapter);
        servicesRecycler.setAdapter(cardAdapter);
        servicesRecycler.setOnLoadMoreListener(this);
        servicesRecycler.setOnItemClickListener(cardClickListener);
        servicesRecycler.addItemDecoration(new DividerItemDecoration(
                getContext(),
                0,
                1,
                ContextCompat.getColor(getContext(), AppResources.color.line_list_split_color)));
        classifyRecycler.setOnItemClickListener(filterClickListener);
        searchEdit = (ClearSearchEditText) getViewFinder().
                findView(GoodsResources.id.card_query);
        searchEdit.setClearSearchListener(this);

    }


    /**
     * Filter row adapter. The selection tracking comes from SelectableAdapter.
     */
    private class FilterAdapter extends SelectableAdapter<MeiyeCard> {


        public FilterAdapter(int layoutId, List<MeiyeCard> cardList) {
            super(layoutId, cardList);
        }

        @Override
        public void bindItem(AutoViewHolder holder,
                             int position, MeiyeCard item) {
            super.bindItem(holder, position, item);
            ((TextView) holder.findView(GoodsResources.id.goods_filter_name)).setText(item.getCardName());

        }

        /**
         * The selected row's name uses the theme color and every other row's name uses the normal
         * text color.
         */
        @Override
        protected void onBackgroundApplied(View itemView, int position) {
            TextView nameView = (TextView) itemView.findViewById(GoodsResources.id.goods_filter_name);
            Resources r = nameView.getResources();
            if (position == getSelectedIndex()) {
                nameView.setTextColor(r.getColor(GoodsResources.color.theme_positive));
            } else {
                nameView.setTextColor(r.getColor(GoodsResources.color.text_normal));
            }
        }
    }

    /**
     * Card row adapter that shows each card's name and price.
     */
    private class CardAdapter extends QuickAdapter<MeiyeCard> {


        public CardAdapter(int layoutId, List<MeiyeCard> cardList) {
            super(layoutId, cardList);
        }

        @Override
        public void bindItem(AutoViewHolder holder,
                             int position, MeiyeCard item) {
            // The price goes through AmountUtil.format and into the amount_unit_prefix string.
            super.bindItem(holder, position, item);
            TextView nameView = (TextView) holder.findView(GoodsResources.id.card_name);
            nameView.setText(item.getCardName());
            Resources res = nameView.getResources();
            ((TextView) holder.findView(GoodsResources.id.card_price)).setText(
                    res.getString(
                            GoodsResources.string.amount_unit_prefix,
                            AmountUtil.format(item.getCardPrice())));

        }
    }


}
