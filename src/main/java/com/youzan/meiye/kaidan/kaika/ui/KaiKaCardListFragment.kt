/*
 * Lists cards in a two-column grid, filtered by a search box and card-type radio buttons, and
 * posts the chosen card on RxBus as an order item. Every search goes through loadCards, which
 * reads the current type and text and calls BankaCardListViewModel.search. The view model answers
 * through itemsLiveData for a fresh list, moreItemsLiveData for further pages, and its load-state
 * and error observers. A card reaches sendCardToCart by one of two paths: a tap on a list item, or
 * a CreateOrderWithRightInfo in the arguments, whose card is fetched through
 * GoodsCardDetailViewModel and then sent together with that info. The info is read once and then
 * removed from the arguments.
 */
package com.youzan.meiye.kaidan.kaika.ui

import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.core.widget.ClearSearchEditText
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity
import com.youzan.meiye.goodsapi.viewmodel.GoodsCardDetailViewModel
import com.youzan.meiye.kaidan.KaidanConstants
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.kaika.adapter.CardListAdapter
import com.youzan.meiye.kaidan.viewmodel.banka.BankaCardListViewModel
import com.youzan.meiye.ui.recyclerview.decoration.GridSpacingItemDecoration
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.titan.internal.HeaderClickDispatcher

class KaiKaCardListFragment : BaseListFragment(), HeaderClickDispatcher.ClickListener {

    private lateinit var mHeaderView: View

    private var cardListViewModel: BankaCardListViewModel? = null
    private var goodsCardDetailViewModel: GoodsCardDetailViewModel? = null

    /**
     * Holds the right info whose card detail is still loading, so the cardDetail observer can
     * attach it to the posted event.
     */
    private var rightInfo: CreateOrderWithRightInfo? = null

    override fun initViewModels() {
        cardListViewModel = getViewModel(BankaCardListViewModel::class.java)
        cardListViewModel?.let {
            it.loadStateObserver()?.observe(this,
                    Observer<Boolean> { isLoading ->
                        setRefreshing(isLoading ?: false)
                    }
            )
            it.netWorkErrorObserver()?.observe(this,
                    Observer<String> {
                        // A failed load shows the error state, whose retry loads again (onReload); the error text is ignored.
                        finishRefresh()
                        showErrorView()
                    }
            )
            it.itemsLiveData.observe(this,
                    Observer<List<CardDetailEntity>> { cards ->
                        setItems(cards)
                    }
            )
            it.moreItemsLiveData.observe(this,
                    Observer<List<CardDetailEntity>> { cards ->
                        appendItems(cards)
                    }
            )
        }

        goodsCardDetailViewModel = getViewModel(GoodsCardDetailViewModel::class.java)
        goodsCardDetailViewModel?.let {
            // Every card detail delivered here is forwarded with the stored rightInfo; the only
            // load request to this view model comes from consumeRightInfo.
            it.cardDetail?.observe(this, Observer<CardDetailEntity> { card ->
                sendCardToCart(card, rightInfo)
            })
        }
    }


    // The list with the search and the card types above it.
    override fun getLayoutId(): Int = R.layout.layout_kaidan_top_list

    override fun initView() {
        // The header is inflated without a parent and then added to the top container above the
        // list.
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.kaika_list_header_layout, null)
        requireView().findViewById<android.view.ViewGroup>(R.id.list_top_container).addView(mHeaderView)
        // 16 dp converted to pixels is used as the side and bottom padding of the list and as the
        // grid item spacing, while the top padding stays 0.
        val spacing = DensityUtil.dp2px(context, 16.0).toInt()
        getRecyclerView().setPadding(spacing, 0, spacing, spacing)

        requireView().findViewById<ClearSearchEditText>(R.id.search_cset).setClearSearchListener(object : ClearSearchEditText.ClearSearchListener {
            override fun onSearch(view: View?) {
                loadCards()

                // Each submitted search is tracked with the type kaika, after the load has been
                // started.
                AnalyticsFacade.getInstance().trackViewClick(
                        requireView().findViewById<ClearSearchEditText>(R.id.search_cset), "p_billing_search_submit",
                        HashMap<String, String>().also {
                            it["type"] = "kaika"
                        }
                )
            }

            override fun onCancel(view: View?) {
                // Cancelling clears the text first, so the reload that follows searches the
                // selected type with no text.
                requireView().findViewById<ClearSearchEditText>(R.id.search_cset).reset()
                loadCards()
            }

            override fun onFocus(view: View?) {

            }
        })

        // The all-cards button is checked before the change listener is attached, so this
        // selection does not start a load of its own; the first load comes from loadCards further
        // down.
        requireView().findViewById<RadioButton>(R.id.all_card_rb).performClick()

        requireView().findViewById<RadioGroup>(R.id.card_type_rg).setOnCheckedChangeListener { _, checkedId ->
            loadCards()
        }

        // The grid uses the same span count, 2, that is passed to GridSpacingItemDecoration below.
        getRecyclerView().setLayoutManager(GridLayoutManager(context, 2))
        setLoadMoreEnabled(true)
        // Item taps are handled by this fragment's onClick.
        setOnItemClickListener(this)
        getRecyclerView().addItemDecoration(GridSpacingItemDecoration(2, spacing, false))
        setAdapter(CardListAdapter(requireActivity()))

        loadCards()

        // Right info in the arguments is checked once the first list load has been requested.
        consumeRightInfo()
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        loadCards()
    }

    fun onLoadingChanged(isLoading: Boolean) {

    }

    private fun loadCards() {
        // The refresh indicator is shown at once; the load-state observer turns it off when
        // loading ends, and the error observer calls finishRefresh.
        setRefreshing(true)
        cardListViewModel?.search(
                getSelectedCardType(),
                requireView().findViewById<ClearSearchEditText>(R.id.search_cset).searchText
        )
    }

    // Maps the checked card type tab to the type code used by the card query
    private fun getSelectedCardType(): Int = when {
        // The buttons are tested in this order and the first checked one wins. For example, with
        // the recharge button checked the query gets 3, and with no button checked it falls back
        // to 0, the same as the all-cards tab.
        requireView().findViewById<RadioButton>(R.id.all_card_rb).isChecked -> 0
        requireView().findViewById<RadioButton>(R.id.recharge_card_rb).isChecked -> 3
        requireView().findViewById<RadioButton>(R.id.discount_card_rb).isChecked -> 2
        requireView().findViewById<RadioButton>(R.id.time_card_rb).isChecked -> 1
        else -> 0
    }

    /**
     * The next page comes back through moreItemsLiveData and is appended to the list.
     */
    override fun onLoadMore() {
        cardListViewModel?.loadMore()
    }

    override fun onRefresh() {
        cardListViewModel?.reload()
    }

    override fun onReload() {
        loadCards()
    }

    /**
     * A direct tap carries no right info, so the card is posted with a null rightInfo.
     */
    override fun onClick(parent: RecyclerView?, itemView: View?, position: Int, id: Long) {
        val card = mTitanAdapter.getItem(position)
        sendCardToCart(card as CardDetailEntity, null)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Each time the fragment becomes visible, it checks the arguments for new right info.
        if (isVisibleToUser) {
            consumeRightInfo()
        }
    }

    private fun consumeRightInfo() {
        // The info is used only when it has a non-empty card alias and the detail view model
        // exists. It is stored and its argument removed, so later visibility changes do not load
        // and post the same card again.
        val info = getArgs().getParcelable<CreateOrderWithRightInfo>("right_info")
        if (info != null && !TextUtils.isEmpty(info.cardAlias) && goodsCardDetailViewModel != null) {
            rightInfo = info
            goodsCardDetailViewModel?.loadCardDetail(info.cardAlias)

            getArgs().remove("right_info")
        }
    }

    private fun sendCardToCart(card: CardDetailEntity?, rightInfo: CreateOrderWithRightInfo?) {
        if (card != null) {
            // Listeners receive an Intent whose action is the choice-card event, carrying the
            // right info, which may be null, and the card mapped by OrderItemMapper.fromCard.
            RxBus.getInstance().post(Intent(KaidanConstants.EventHolder.choiceCardItem).also {
                it.putExtra(KaidanConstants.ExtraKeys.choiceCardRightInfo, rightInfo)
                it.putExtra(KaidanConstants.ExtraKeys.choiceCardItem, OrderItemMapper.fromCard(card))
            })
        }

        // The add-goods click is tracked after the card check, whether or not a card was posted.
        trackAddGoods()
    }

    private fun trackAddGoods() {
        AnalyticsFacade.getInstance().trackViewClick(getRecyclerView() as View, "p_car_add_goods",
                HashMap<String, String>().also {
                    it["type"] = "kaika"
                }
        )
    }
}
