/*
 * Shows a two-pane card picker: a left list of three card categories built locally, and a right
 * list of cards of the chosen category fetched through CardPresenter, with search, pull-to-refresh
 * and paging. Before each load the fragment hands the presenter the card type and keyword, and the
 * presenter answers through setCards, appendCards and setHasMore. Tapping a card pushes
 * ChoiceCardRightFragment with the card id and a "category > card" heading. loadData depends on
 * initCards having filled cards and selectedIndex, and on initView having created both adapters.
 */
package com.youzan.meiye.goods.ui.dialog;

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

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.DimenUtils;
import com.youzan.meiye.core.adapter.SelectableAdapter;
import com.youzan.meiye.core.cache.CacheManager;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.widget.ClearSearchEditText;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.goods.presenter.CardPresenter;
import com.youzan.meiye.goodsapi.model.card.MeiyeCard;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.loading.LoadingHandler;
import com.youzan.meiye.ui.recyclerview.decoration.LineItemDecoration;
import com.youzan.meiye.ui.swiperefresh.YZSwipeRefreshLayout;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.titan.internal.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChoiceCardFragment
        extends MvpBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, ClearSearchEditText.ClearSearchListener,
        CardPresenter.CardListView, CommonTitleLayout.OnTitleLeftListener, TitanRecyclerView.OnLoadMoreListener {
    private YZSwipeRefreshLayout refreshLayout;
    private ClearSearchEditText searchEditText;
    private CommonTitleLayout titleLayout;

    private TitanRecyclerView classifyRecyclerView;
    private TitanRecyclerView servicesRecyclerView;

    private List<MeiyeCard> cards;

    private CardAdapter servicesAdapter;
    private FilterAdapter classifyAdapter;

    /**
     * 搜索分类索引
     */
    private int selectedIndex = 0;

    /**
     * Card type sent to the presenter. 3 is the default both here and for a missing card_type
     * argument, and it matches the first category built in initCards.
     */
    private int cardType = 3;

    /**
     * Opens the rights page of the tapped card, passing its id and a heading made from the
     * highlighted category and the card name.
     */
    private OnItemClickListener cardClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(RecyclerView parent, View view, int position, long id) {
            MeiyeCard card = servicesAdapter.getItem(position);
            // The heading's first part comes from the category at selectedIndex, not from the card
            // itself, so selectedIndex must track the highlighted row.
            String headTitle = classifyAdapter.getItem(selectedIndex).getCardName();
            String headCardTitle = card.getCardName();

            Bundle bundle = new Bundle();
            bundle.putLong("card_id", card.getId());
            bundle.putString("card_head", headTitle + " > " + headCardTitle);
            getDialogActivity().pushFragment(0, ChoiceCardRightFragment.class, bundle);
        }
    };

    private OnItemClickListener classifyClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(RecyclerView parent, View view, int position, long id) {
            // Clears the search box and the presenter keyword so that the new category is listed
            // without the old search filter.
            searchEditText.reset();
            ((CardPresenter) getPresenter()).setKeyword("");
            // Moves the highlight, then records the index and type before loading, so the next
            // load and any later card tap use the new category.
            classifyAdapter.selectAndRefresh(parent, position);
            selectedIndex = position;
            cardType = classifyAdapter.getItem(position).getCardType();
            loadCards();
        }
    };

    /**
     * The type is set before load so the presenter queries the current category.
     */
    private void loadCards() {
        ((CardPresenter) getPresenter()).setCardType(cardType);
        ((CardPresenter) getPresenter()).load();
    }

    private void bindFilters() {
        // The index is set before the rows are added so the first bind already highlights the
        // right category.
        classifyAdapter.setSelectedIndex(selectedIndex);
        classifyAdapter.addData(cards);
    }

    /**
     * Reads the requested card type, then builds the fixed category list. Its order (store, times,
     * discount) defines the index of each category.
     */
    private void initCards() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cardType = bundle.getInt("card_type", 3);
        }
        cards = new ArrayList<>(3);
        MeiyeCard card = new MeiyeCard();
        card.setCardName(getString(R.string.goods_store_card));
        card.setCardType(3);
        cards.add(card);

        card = new MeiyeCard();
        card.setCardName(getString(R.string.goods_times_card));
        card.setCardType(1);
        cards.add(card);

        card = new MeiyeCard();
        card.setCardName(getString(R.string.goods_discount_card));
        card.setCardType(2);
        cards.add(card);

        // Maps the card type to its row, for example card_type 2 gives index 2, the discount card.
        // Any other type leaves selectedIndex at 0 while cardType keeps the given value.
        switch (cardType) {
            case 1: selectedIndex = 1;break;
            case 2: selectedIndex = 2;break;
            case 3: selectedIndex = 0;break;
            default: break;
        }
    }

    @Override
    public void onLoadMore() {
        ((CardPresenter) getPresenter()).loadMore();
    }

    @Override
    public void onTitleLeft() {
        // Closes the whole host activity rather than going back one fragment.
        getActivity().finish();
    }

    @Override
    public void showError() {

    }

    /**
     * Adds a further page from loadMore below the cards already shown.
     */
    @Override
    public void appendCards(List<MeiyeCard> list) {
        servicesAdapter.addData(list);
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    protected void loadData() {
        bindFilters();
        loadCards();
    }

    @CallSuper
    @Override
    protected void initData() {
        super.initData();
        initCards();
    }

    protected CardPresenter createPresenter() {
        CardPresenter presenter = new CardPresenter();
        presenter.setLoadingHandler(new LoadingHandler(getActivity(), null, true));
        return presenter;
    }

    /**
     * The isRefreshing check keeps an active spinner from being restarted, and the context check
     * skips a detached fragment. The spinner is placed 24dp from the top.
     */
    public void showRefreshing() {
        if (!refreshLayout.isRefreshing() && getContext() != null) {
            refreshLayout.setProgressViewOffset(false, 0, DimenUtils.dpToPx(getContext(), 24d));
            refreshLayout.setRefreshing(true);
        }
    }

    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Clears the shared cache and any search before showing the spinner. The spinner is hidden
     * only in setCards.
     */
    @Override
    public void onRefresh() {
        CacheManager.getInstance().clear();
        searchEditText.reset();
        ((CardPresenter) getPresenter()).resetSearch();
        showRefreshing();
    }

    @Override
    public void onSearch(View v) {
        String searchText = searchEditText.getSearchText();
        // Loads only for non-empty text that differs from the current keyword, so repeating a
        // search costs no request. Clearing the filter is left to onCancel.
        if (! TextUtils.isEmpty(searchText)
                && ! searchText.equals(((CardPresenter) getPresenter()).getKeyword())) {
            ((CardPresenter) getPresenter()).setKeyword(searchText);
            ((CardPresenter) getPresenter()).load();
        }
    }

    @Override
    public void setCards(List<MeiyeCard> data) {
        // Replaces rather than appends, because this is a first page for a new type, keyword or
        // refresh.
        servicesAdapter.clearData();
        servicesAdapter.addData(data);
        hideRefreshing();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        servicesRecyclerView.setHasMore(hasMore);
    }

    @Override
    public void onCancel(View v) {
        searchEditText.reset();
        // The presenter is reset only when a keyword was active, so cancelling an unused search
        // does not touch the list.
        if (! TextUtils.isEmpty(((CardPresenter) getPresenter()).getKeyword())) {
            ((CardPresenter) getPresenter()).resetSearch();
        }
    }

    @Override
    public void onFocus(View v) {
    }

    @Override
    protected IPresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goods_choice_card_layout;
    }

    @Override
    protected void initView() {
        refreshLayout = (YZSwipeRefreshLayout) getViewFinder().findView(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        classifyRecyclerView = (TitanRecyclerView) getViewFinder().findView(R.id.card_classify_recycler_view);
        servicesRecyclerView = (TitanRecyclerView) getViewFinder().findView(R.id.card_services_recycler_view);
        // Starts empty. bindFilters adds the three categories later.
        classifyAdapter = new FilterAdapter(R.layout.goods_filter_item, new ArrayList<MeiyeCard>());
        classifyAdapter.setHighlightViewId(R.id.goods_filter_root);
        classifyAdapter.setDefaultDrawables(new ColorDrawable(getResources().getColor(R.color.white))
                , new ColorDrawable(getResources().getColor(R.color.base_dark_bg)));
        servicesAdapter = new CardAdapter(R.layout.goods_card_choice_item, new ArrayList<MeiyeCard>());
        classifyRecyclerView.setAdapter(classifyAdapter);
        servicesRecyclerView.setAdapter(servicesAdapter);
        servicesRecyclerView.setOnLoadMoreListener(this);
        servicesRecyclerView.setOnItemClickListener(cardClickListener);
        servicesRecyclerView.addItemDecoration(new LineItemDecoration(getContext(),
                0, 1, ContextCompat.getColor(getContext(), com.youzan.meiye.core.R.color.line_list_split_color)));

        classifyRecyclerView.setOnItemClickListener(classifyClickListener);
        searchEditText = (ClearSearchEditText) getViewFinder().findView(R.id.card_query);
        searchEditText.setClearSearchListener(this);
        titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.card_choice_title);
        titleLayout.setTitleLeftListener(this);
    }

    /**
     * Card rows show the name and the price. The price is formatted by AmountUtil and placed into
     * the amount_unit_prefix string.
     */
    private class CardAdapter extends QuickAdapter<MeiyeCard> {

        public CardAdapter(int layoutRes, List<MeiyeCard> data) {
            super(layoutRes, data);
        }

        @Override
        public void bindView(AutoViewHolder holder, int position, MeiyeCard item) {
            super.bindView(holder, position, item);
            TextView name = (TextView) holder.findView(R.id.card_name);
            name.setText(item.getCardName());
            Resources res = name.getResources();

            TextView price = (TextView) holder.findView(R.id.card_price);
            price.setText(res.getString(R.string.amount_unit_prefix, AmountUtil.format(item.getCardPrice())));
        }
    }

    /**
     * Category rows. Besides the highlight drawables, the name text of the selected row turns
     * theme_positive and the others use text_normal.
     */
    private class FilterAdapter extends SelectableAdapter<MeiyeCard> {

        public FilterAdapter(int layoutRes, List<MeiyeCard> data) {
            super(layoutRes, data);
        }

        @Override
        protected void onBackgroundApplied(View itemView, int position) {
            TextView name = (TextView) itemView.findViewById(R.id.goods_filter_name);
            Resources res = name.getResources();
            if (position == getSelectedIndex()) {
                name.setTextColor(res.getColor(R.color.theme_positive));
            } else {
                name.setTextColor(res.getColor(R.color.text_normal));
            }
        }

        @Override
        public void bindView(AutoViewHolder holder, int position, MeiyeCard item) {
            super.bindView(holder, position, item);
            TextView name = (TextView) holder.findView(R.id.goods_filter_name);
            name.setText(item.getCardName());
        }
    }
}
