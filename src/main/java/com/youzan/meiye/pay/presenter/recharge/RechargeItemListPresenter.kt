package com.youzan.meiye.pay.presenter.recharge

import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.business.pay.mvp.BasePresenter
import com.youzan.meiye.goodsapi.api.CardApi
import com.youzan.meiye.goodsapi.model.card.MeiyeCard
import rx.subscriptions.CompositeSubscription

/**
 * The shop's stored-value cards for sale (on shelf), a page at a time, as the recharge item list
 * shows them.
 */
class RechargeItemListPresenter : BasePresenter<RechargeItemListPresenter.CardListView>() {

    private val subscriptions = CompositeSubscription()
    /**
     * The last page that loaded. It changes only on success, so a failed loadMore asks for the
     * same page again.
     */
    private var page = 1

    override fun onViewAttached() {
    }

    fun loadData() {
        load(1)
    }

    fun loadMore() {
        load(page + 1)
    }

    private fun load(pageNo: Int) {
        // Any page past the first counts as load more.
        val isLoadMore = pageNo > 1
        subscriptions.add(CardApi.listCard("", STORED_VALUE_CARD, pageNo, SORT_TYPE, ON_SHELF, PAGE_SIZE)
                .subscribe({ response ->
                    page = pageNo
                    // A null response or list counts as no cards.
                    val cards: List<MeiyeCard> = response?.list ?: emptyList()
                    getView()?.showCards(cards, isLoadMore)
                    // Cards shown so far, e.g. page 3 with 20 cards gives 60.
                    val shown = (pageNo - 1) * PAGE_SIZE + cards.size
                    // The list ends on a short page or once the total is reached. With a null
                    // total, any page ends it, since shown >= 0.
                    getView()?.onLoadFinished(cards.size < PAGE_SIZE || shown >= (response?.total ?: 0))
                    // The empty state shows only for a first page with no cards.
                    getView()?.showEmpty(!isLoadMore && cards.isEmpty())
                }, {
                    // A failure stops further load-more; on the first page it also shows the empty
                    // state.
                    getView()?.onLoadFinished(true)
                    if (!isLoadMore) {
                        getView()?.showEmpty(true)
                    }
                }))
    }

    override fun detach() {
        // clear() cancels pending loads but keeps the composite usable for a later attach.
        subscriptions.clear()
        super.detach()
    }

    interface CardListView : IView {
        fun showCards(cards: List<MeiyeCard>, isLoadMore: Boolean)

        fun onLoadFinished(isEnd: Boolean)

        fun showEmpty(isEmpty: Boolean)
    }

    companion object {
        /** Card type of a stored-value card (1 times, 2 discount, 3 stored value). */
        private const val STORED_VALUE_CARD = 3
        /** The shelf state and order the card-sale list asks for (banka's card list). */
        private const val ON_SHELF = 2
        private const val SORT_TYPE = 1
        /**
         * Also the size that marks the last page when fewer cards come back.
         */
        private const val PAGE_SIZE = 20
    }
}
