/*
 * Supplies the department list to BaseListViewModel by overriding createSubscription, which
 * queries departments with no page or filter arguments and passes the list and its count to
 * handleResult.
 */
package com.youzan.meiye.orderapi.subscribe.viewmodel

import android.app.Activity
import android.support.v4.util.Pair
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.subscribe.model.SubscribeDeptListEntity
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import rx.Subscription

class SubscribeDeptViewModel(activity: Activity) : BaseListViewModel<SubscribeDeptListEntity>(activity) {


    override fun createSubscription(): Subscription {
        return MeiyeOrder.get()
                .subscribeApi
                .queryDepartments()
                .subscribe(object : SilentSubscriber<Pair<List<SubscribeDeptListEntity>, Int>>() {
                    // A null pair becomes handleResult(null, 0); a null count on its own also
                    // becomes 0.
                    override fun onNext(pair: Pair<List<SubscribeDeptListEntity>, Int>?) {
                        handleResult(pair?.first, pair?.second ?: 0)
                    }
                })
    }


}
