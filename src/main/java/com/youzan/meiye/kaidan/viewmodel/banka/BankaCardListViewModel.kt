/*
 * Paged card search. search stores the query and pageIndex, then refreshes, and the base list view
 * model calls createSubscription for each page with its current page and the page size of 20.
 * Responses go to handleResult with their list and total. Network errors are published as their
 * message on networkErrorLiveData.
 */
package com.youzan.meiye.kaidan.viewmodel.banka

import android.app.Activity
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.goodsapi.api.CardApi
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import rx.Subscription

/**
 * 开卡卡片列表加载 ViewModel 实现类
 */

class BankaCardListViewModel(activity: Activity) : BaseListViewModel<CardDetailEntity>(activity) {

    override val pageSize: Int
        get() = 20

    /**
     * Sent unchanged with every search. scope and pageNum are also never changed in this class.
     */
    private val cardType = 2
    private var scope = 1
    private var keyword = ""
    private var pageIndex = 0
    private var pageNum = 1

    fun search(pageIndex: Int, keywords: String) {
        this.pageIndex = pageIndex
        keyword = keywords
        refresh()
    }

    fun reload() {
        // Delegates to the base loadMore, keeping the stored keyword and pageIndex.
        loadMore()
    }

    override fun createSubscription(): Subscription {
        return CardApi.searchCards(keyword, pageIndex, pageNum, scope, cardType, page, pageSize)
                .subscribe(object : SilentSubscriber<SimpleListResponse<CardDetailEntity>>() {
                    override fun onNext(response: SimpleListResponse<CardDetailEntity>?) {
                        // A null response yields a null list and a total of 0.
                        handleResult(response?.list, response?.total ?: 0)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        networkErrorLiveData.setValue(e?.message)
                    }
                })
    }

}
