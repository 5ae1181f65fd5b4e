/*
 * Supplies one page of reservations to a paged list, using the page and pageSize kept by
 * BaseListViewModel together with the private filter.
 */
package com.youzan.meiye.orderapi.subscribe.viewmodel

import android.app.Activity
import android.support.v4.util.Pair
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity
import com.youzan.meiye.orderapi.subscribe.model.SubscribeListFilter
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import rx.Subscription

class SubscribeListViewModel(activity: Activity) : BaseListViewModel<SubscribeEntity>(activity) {
    private var filter: SubscribeListFilter? = null


    override fun createSubscription(): Subscription {
        return MeiyeOrder.get()
                .subscribeApi
                .searchSubscribes(filter, page, pageSize)
                .subscribe(object : SilentSubscriber<Pair<List<SubscribeEntity>, Int>>() {
                    // A null pair is passed on as a null list with count 0.
                    override fun onNext(pair: Pair<List<SubscribeEntity>, Int>?) {
                        handleResult(pair?.first, pair?.second ?: 0)
                    }

                    // Failure skips both super.onError and handleResult; only clearNetworkError()
                    // is called, so no page or count is handed to the list.
                    override fun onError(e: NetException?) {
                        clearNetworkError()
                    }

                })

    }


}
