package com.youzan.meiye.banka.ui.viewmodel

import android.app.Activity

import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.goodsapi.api.CardApi
import com.youzan.meiye.goodsapi.model.card.MeiyeCard
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber

import rx.Subscription

class CardListViewModel(activity: Activity) : BaseListViewModel<MeiyeCard>(activity) {

    private var filterId = 0
    private var page = 1
    private val status = 2
    private var sortType = 1
    private var keywords = ""

    fun search(categoryId: Int, keywords: String) {
        filterId = categoryId
        this.keywords = keywords
        reload()
    }

    fun refresh() {
        // Unlike search, this keeps the current keywords and category.
        load()
    }

    override fun createRequest(): Subscription {
        val result = CardApi.listCard(keywords, filterId, page, sortType, status, currentPage()).b(object : NetSubscriber<SimpleListResponse<MeiyeCard>>(context) {
            override fun onNext(t: SimpleListResponse<MeiyeCard>?) {
                // Falls back to the requested page when the response carries none.
                val p = t?.page ?: currentPage()
                // The page size is taken as 20: more pages exist while total exceeds page × 20.
                // E.g. total 45 on page 2 gives 45 > 40, so more.
                hasMoreLiveData().b((t?.total ?: 0) > p * 20)

                when {
                    // Page 1 or lower replaces the list; later pages append to it.
                    p <= 1 -> refreshLiveData().b(t?.list)
                    else -> loadMoreLiveData().b(t?.list)
                }
            }

            override fun onFailure(e: NetException) {
                super.onFailure(e)
                networkErrorLiveData.b(true)
            }

        })
        return result
    }

}
