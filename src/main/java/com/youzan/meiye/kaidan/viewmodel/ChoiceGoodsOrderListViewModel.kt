/*
 * Loads the order list for choosing goods, page by page. requestData asks the order API for
 * currentPage() with 20 rows and the fixed arguments 1, 1 and null. The subscriber sends network
 * errors to the network-error observer and sends each page either to the refresh list or to the
 * load-more list.
 */
package com.youzan.meiye.kaidan.viewmodel

import android.app.Activity
import android.support.v4.util.Pair
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.orderapi.model.list.OrderListEntity
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber
import rx.Subscription

class ChoiceGoodsOrderListViewModel(activity: Activity) : BaseListViewModel<OrderListEntity>(activity) {

    private val pageSize = 20

    override fun requestData(): Subscription {
        return MeiyeOrder.get().orderApi.listOrders(currentPage(), pageSize, 1, 1, null).b(
            object : NetSubscriber<Pair<List<OrderListEntity>, Int>>(activity) {
                override
                fun onNetError(e: NetException?) {
                    super.onNetError(e)
                    // The error message can be null when the exception itself is null.
                    netWorkErrorObserver().setValue(e?.message)
                }

                override
                fun onNext(t: Pair<List<OrderListEntity>, Int>?) {
                    // The pair's second value acts as a total: 45 on page 2 gives 45 > 40, so more
                    // pages remain, while on page 3 45 > 60 ends paging; the !! throws when the
                    // pair or total is null.
                    hasMoreLiveData().b(t?.second!! > pageSize * currentPage())
                    // Page 1 replaces the shown list and later pages are appended.
                    if (currentPage() == 1) {
                        refreshLiveData().b(t.first)
                    } else {
                        loadMoreLiveData().b(t.first)
                    }
                }
            })
    }
}
