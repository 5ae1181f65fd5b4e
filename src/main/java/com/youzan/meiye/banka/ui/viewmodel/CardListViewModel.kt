/*
 * Pages through the card list from CardApi using BaseListViewModel, which calls createSubscription
 * with the current page. search stores a category id and keywords, then restarts from the first
 * page. The page number returned by the server decides whether results replace the list or go to
 * the more-items slot, and total decides whether more pages exist.
 */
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
    /**
     * status and sortType stay at 2 and 1 here and are sent unchanged with every request.
     */
    private val status = 2
    private var sortType = 1
    private var keywords = ""

    fun search(categoryId: Int, keywords: String) {
        filterId = categoryId
        this.keywords = keywords
        refresh()
    }

    // Pages of 20; loadMore keeps the current keywords and category.
    override val pageSize: Int
        get() = 20

    override fun createSubscription(): Subscription {
        val result = CardApi.listCard(keywords, filterId, page, sortType, status, pageSize).subscribe(object : NetSubscriber<SimpleListResponse<MeiyeCard>>(activity) {
            override fun onNext(t: SimpleListResponse<MeiyeCard>?) {
                // Falls back to the view model's page when the response has none. Example: total
                // 45 on page 2 gives 45 > 40, so hasMore is true; on page 3, 45 > 60 fails and
                // hasMore is false.
                val p = t?.page ?: page
                hasMoreLiveData.setValue((t?.total ?: 0) > p * 20)

                when {
                    // Page 1 or lower replaces the items, and later pages go to moreItemsLiveData;
                    // a null response posts a null list.
                    p <= 1 -> itemsLiveData.setValue(t?.list)
                    else -> moreItemsLiveData.setValue(t?.list)
                }
            }

            override fun onFailure(e: NetException) {
                super.onFailure(e)
                networkErrorLiveData.setValue(e.message)
            }

        })
        return result
    }

}
