/*
 * Fetches pages of card search results. The setters only store filter and sort values, and each
 * call to createSubscription reads them to build its request. Results go to handleResult. On
 * failure the progress subscriber runs its default handling, and then the message is posted to
 * networkErrorLiveData.
 */
package com.youzan.meiye.goods.viewmodel

import android.app.Activity
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.goodsapi.api.CardApi
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Subscription

/**
 * Paged card list; each request sends the current keyword, sort settings and status along with the
 * paging values.
 */
class GoodsCardListViewModel(activity: Activity) : BaseListViewModel<CardDetailEntity>(activity) {
    /**
     * Defaults used until a setter changes them: card type 2, sort field -1, sort order 1 and
     * status 0.
     */
    private var cardType = 2
    private var sortField: Int = -1
    private var sortOrder: Int = 1
    private var keyword: String? = null
    private var status: Int = 0
    /**
     * Uses the field values at the moment of the call, so setters must run before the request they
     * should affect.
     */
    override fun createSubscription(): Subscription {
        return CardApi.searchCards(keyword, cardType, status, sortOrder, sortField, page, pageSize)
                .subscribe(object : ProgressSubscriber<SimpleListResponse<CardDetailEntity>>(activity) {
                    override fun onNext(response: SimpleListResponse<CardDetailEntity>) {
                        handleResult(response.list, response.total)
                    }

                    override fun onError(e: NetException) {
                        super.onError(e)
                        // Receives null when the exception has no message.
                        networkErrorLiveData.setValue(e.message)
                    }

                })
    }

    override val pageSize: Int
        get() = 20

    /**
     * Returns an empty string instead of null when no keyword has been set.
     */
    fun getKeyword(): String {
        return keyword ?: ""
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun setSortField(field: Int) {
        this.sortField = field
    }

    fun setSortOrder(order: Int) {
        this.sortOrder = order
    }

    fun setPage3(page: Int) {
        this.status = page
    }

    fun setStatus(status: Int) {
        this.status = status
    }

    fun setCardType(type: Int) {
        this.cardType = type
    }
}
