/*
 * Pages through order search results for a list screen, 20 per page. Each call to
 * createSubscription requests the current page: page 1 replaces itemsLiveData and later pages go
 * to moreItemsLiveData. A network error passes its message to the network error observer after the
 * progress subscriber's own handling.
 */
package com.youzan.meiye.kaidan.viewmodel.choice

import android.app.Activity
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.orderapi.OrderApiManager
import com.youzan.meiye.orderapi.model.list.OrderListEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Subscription

class ChoiceGoodsOrderListViewModel(activity: Activity) : BaseListViewModel<OrderListEntity>(activity) {

    override val pageSize: Int
        get() = 20

    override fun createSubscription(): Subscription {
        return OrderApiManager.getInstance().orderService.searchOrdersLegacy(page, pageSize, 1, 1, null)
                .subscribe(object : ProgressSubscriber<android.support.v4.util.Pair<List<OrderListEntity>, Int>>(activity) {
                    override fun onNext(t: android.support.v4.util.Pair<List<OrderListEntity>, Int>?) {
                        onResult(t)
                    }

                    private fun onResult(result: android.support.v4.util.Pair<List<OrderListEntity>, Int>?) {
                        // second holds the total count of orders
                        val total = result?.second
                        // More pages exist while the total exceeds the rows fetched so far: with
                        // 45 orders, page 2 gives 45 > 40, true, and page 3 gives 45 > 60, false.
                        hasMoreLiveData.setValue(total!! > pageSize * page)
                        if (page == 1) {
                            itemsLiveData.setValue(result!!.first)
                        } else {
                            moreItemsLiveData.setValue(result!!.first)
                        }
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        netWorkErrorObserver().setValue(e?.message)
                    }
                })
    }
}
