/*
 * Shows the cards that can be sold as a searchable, paged list filtered by card type, and drives
 * the detail pane of the split layout beside it. initView builds the header, then the view models,
 * then the list, and the type buttons' listener needs the adapter that setupList creates. Each
 * refresh reads the checked type button and the search text, maps the button to a type code and
 * asks BankaCardListViewModel to search. That view model's LiveData then replaces, appends or
 * reports errors in the list. A tap hands the card to the view model shared through the parent
 * fragment when BanKaDetailFragment fills the detail pane, and opens a card detail page otherwise.
 */
package com.youzan.meiye.kaidan.ui.banka

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.CouponNavigator
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.core.widget.ClearSearchEditText
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.ui.container.BanKaOrderContainer
import com.youzan.meiye.kaidan.viewmodel.banka.BankaCardListViewModel
import com.youzan.meiye.kaidan.viewmodel.banka.BankaChoiceCardViewModel
import com.youzan.meiye.ui.recyclerview.scroll.LoadMoreScroller
import com.youzan.splitfragment.fragment.BaseSplitFragment
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.ItemViewHolder
import com.youzan.titan.internal.ItemClickSupport

/**
 * 选择售卖的卡片
 */
class BanKaCardListFragment : BaseListFragment(), ItemClickSupport.OnItemClickListener {

    /**
     * Scoped to the parent fragment, so it is shared with anything else that requests it from that
     * parent.
     */
    private lateinit var banKaChoiceCardViewModel: BankaChoiceCardViewModel
    /**
     * Scoped to this fragment; runs the search and load-more requests and feeds the list through
     * its LiveData.
     */
    private lateinit var cardListViewModel: BankaCardListViewModel
    private lateinit var cardListAdapter: BanKaCardListAdapter
    private lateinit var loadMoreScroller: LoadMoreScroller
    private lateinit var headView: View

    override fun onVisibilityChanged(visible: Boolean) {}

    override fun onReload() {}

    override fun initView() {
        super.initView()

        setupHeader()
        setupViewModels()
        setupList()
    }

    private fun setupHeader() {
        headView = LayoutInflater.from(context).inflate(R.layout.banka_card_list_header_layout, null)
        addHeaderView(headView)
        val statusGroup = view!!.findViewById<RadioGroup>(R.id.rg_status)
        // Every type button does the same work: it empties the list and refreshes, and onRefresh
        // reads the newly checked button through selectedCardType. If the detail pane holds
        // anything other than BanKaDetailFragment, it is cleared first, comparing by simple class
        // name.
        statusGroup.setOnCheckedChangeListener { _, checkedId ->
            //关闭详情 (还原原来的状态)
            val childFragment = (parentFragment as BanKaOrderContainer).childFragmentManager
                    .findFragmentById(R.id.detail_fragment_container) as BaseSplitFragment?
            if (childFragment != null && childFragment.javaClass.simpleName != BanKaDetailFragment::class.java.simpleName) {
                splitNavigator().replaceDetail(null)
            }
            when (checkedId) {
                R.id.all_card -> {
                    cardListAdapter.clear()
                    onRefresh()
                }
                R.id.store_card -> {
                    cardListAdapter.clear()
                    onRefresh()
                }
                R.id.times_card -> {
                    cardListAdapter.clear()
                    onRefresh()
                }
                R.id.discount_card -> {
                    cardListAdapter.clear()
                    onRefresh()
                }
            }
        }
        val queryEt = view!!
                .findViewById<ClearSearchEditText>(R.id.keywords_query)
        queryEt.setClearSearchListener(object : ClearSearchEditText.ClearSearchListener {
            override fun onSearch(view: View?) {
                onRefresh()
            }

            override fun onCancel(view: View?) {
                // reset() runs before onRefresh, so the refresh reads the search text after it has
                // been reset.
                view!!
                        .findViewById<ClearSearchEditText>(R.id.keywords_query)
                        .reset()
                onRefresh()
            }

            override fun onFocus(view: View?) {
            }
        })
    }

    private fun setupViewModels() {
        cardListViewModel = ViewModelProviders.of(this, BaseViewModel
                .Factory(requireActivity()!!))
                .get(BankaCardListViewModel::class.java)
        val mainFragment = parentFragment!!
        banKaChoiceCardViewModel = ViewModelProviders.of(mainFragment, BaseViewModel
                .Factory(requireActivity()!!))
                .get(BankaChoiceCardViewModel::class.java)
        // A null loading state counts as not refreshing.
        cardListViewModel.loadStateObserver().observe(this, Observer<Boolean> {
            setRefreshing(it ?: false)
        })
        // A full result replaces the list and a further page is appended. On error the message
        // text is ignored and only the generic error state is shown.
        cardListViewModel.itemsLiveData.observe(this, Observer<List<CardDetailEntity>> {
            setItems(it)
        })
        cardListViewModel.moreItemsLiveData.observe(this, Observer<List<CardDetailEntity>> {
            appendItems(it)
        })
        cardListViewModel.netWorkErrorObserver().observe(this, Observer<String> {
            showError()
        })
    }

    private fun setupList() {
        // setup load more scroller
        loadMoreScroller = LoadMoreScroller(object : LoadMoreScroller.LoadMoreListener {
            override fun onLoadMore() {
                //检测到滚到底部,加载更多数据
                cardListViewModel.loadMore()
            }

            // The scroller asks this before loading more; the answer comes from the adapter, not
            // from the view model.
            override fun canLoadMore(): Boolean {
                return cardListAdapter.hasMoreData()
            }
        })
        // setup list
        cardListAdapter = BanKaCardListAdapter()
        getRecyclerView().setLayoutManager(LinearLayoutManager(context))
        setLoadMoreEnabled(true)
        setAdapter(cardListAdapter)
        setOnItemClickListener(this)
        setEmptyView(emptyStates[0], R.string.no_data)
        recyclerView.addOnScrollListener(loadMoreScroller)
    }

    override fun release() {
        super.release()
    }

    /**
     * With BanKaDetailFragment in the detail pane, the card goes to the shared view model. With an
     * empty pane or any other fragment, a card detail page opens instead.
     */
    override fun onItemClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
        val card = cardListAdapter.getItem(position)
        val childFragment = (parentFragment as BanKaOrderContainer).childFragmentManager
                .findFragmentById(R.id.detail_fragment_container) as BaseSplitFragment?
        if (childFragment?.javaClass?.simpleName == BanKaDetailFragment::class.java.simpleName) {
            banKaChoiceCardViewModel.setCard(card)
        } else {
            openCardDetail(card)
        }
    }

    /**
     * 打开展示卡片详情的页面
     */
    private fun openCardDetail(card: CardDetailEntity) {
        // The detail page receives the card id and name under the keys card_id and card_name.
        val extra = Bundle()
        extra.putLong("card_id", card.cardId)
        extra.putString("card_name", card.cardName)
        splitNavigator()
                .openDetail(CouponNavigator.cardDetailFragmentClass() as? Class<out BaseSplitFragment>, extra)
    }

    override fun initListener() {
    }

    /**
     * performClick selects all_card; when that changes the group's checked button, the listener in
     * setupHeader clears the list and refreshes with type 0. About 200 ms later the detail pane
     * opens BanKaDetailFragment with the parent fragment's arguments, which may be null.
     */
    override fun initData() {
        view!!
                .findViewById<RadioButton>(R.id.all_card)
                .performClick()
        headView.postDelayed(object : Runnable {
            override fun run() {
                //初始化详情
                splitNavigator().openDetail(BanKaDetailFragment::class.java, parentFragment?.arguments)
            }
        }, 200)
    }

    /**
     * Example: with store_card checked and the search box holding abc, this calls search(3,
     * "abc").
     */
    override fun onRefresh() {
        val cardType = selectedCardType()
        val searchKeyWords = view!!.findViewById<ClearSearchEditText>(R.id.keywords_query)
                .searchText
        cardListViewModel.search(cardType, searchKeyWords)
    }

    /**
     * Maps the checked button to a type code: all gives 0, store 3, discount 2, and anything else,
     * including times_card or no checked button, gives 1. These match the cardType codes that
     * bindItem uses for backgrounds.
     */
    private fun selectedCardType(): Int {
        val allCard = view!!
                .findViewById<RadioButton>(R.id.all_card)
        if (allCard.isChecked) {
            return 0
        }
        val storeCard = view!!
                .findViewById<RadioButton>(R.id.store_card)
        if (storeCard.isChecked) {
            return 3
        }
        val discountCard = view!!
                .findViewById<RadioButton>(R.id.discount_card)
        return if (discountCard.isChecked) {
            2
        } else 1
    }

    /**
     * Inner, so the QR code click can call the fragment's openCardDetail.
     */
    private inner class BanKaCardListAdapter : QuickAdapter<CardDetailEntity>(
            R.layout.item_banka_choice_card_list, ArrayList()) {

        override fun bindItem(holder: ItemViewHolder, position: Int, card: CardDetailEntity?) {
            if (card == null) return
            val context = holder.convertView.context
            val title = holder.getView(R.id.card_title) as TextView
            val subTitle = holder.getView(R.id.card_sub_title) as TextView
            val giftSendTag = holder.getView(R.id.card_send_tag) as TextView
            val priceUnit = holder.getView(R.id.goods_unit) as TextView
            val price = holder.getView(R.id.goods_price) as TextView
            //按钮样式
            when (card.cardType) {
                // Background by card type: 1 uses the times card drawable, 2 the discount and 3
                // the store card drawable. Other codes set no background.
                1 -> holder.itemView
                        ?.setBackgroundResource(R.drawable.times_card_selected_bg)
                2 -> holder.itemView
                        ?.setBackgroundResource(R.drawable.discount_card_selected_bg)
                3 -> holder.itemView
                        ?.setBackgroundResource(R.drawable.store_card_selected_bg)
            }
            val qrCode = holder.getView(R.id.send_qr_code) as ImageView
            // The QR code icon opens the card detail page directly, whatever the detail pane
            // holds.
            qrCode.setOnClickListener { openCardDetail(card) }
            //卡名称
            title.text = card.cardName
            // termDays of 0 or less reads as valid forever; a value of 30 fills the valid-days
            // text with 30.
            subTitle.text = if (card.termDays <= 0) {
                context.getString(R.string.goods_valid_forever)
            } else {
                context.getString(R.string.goods_card_valid_days, card.termDays)
            }
            //赠送金额

            giftSendTag.visibility = if (card.prepaidGiftPrice > 0) View.VISIBLE else View.GONE
            // The gift text is set even when the tag is hidden because prepaidGiftPrice is 0 or
            // less.
            giftSendTag.text = context.getString(R.string.goods_card_gift_send2,
                    AmountUtil.formatAmount(card.prepaidGiftPrice))
            //价格
            priceUnit.visibility = if (card.cardPrice == 0L) View.GONE else View.VISIBLE
            // A price of 0 or less shows the free text. The unit is hidden only for exactly 0, so
            // a negative price shows the unit beside the free text.
            price.text = if (card.cardPrice <= 0) {
                context.getString(R.string.banka_list_card_free)
            } else {
                AmountUtil.formatAmount(card.cardPrice)
            }
        }
    }
}
