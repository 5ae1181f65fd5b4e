/*
 * Pages through orders that match a search filter, 20 per page. setFilter stores the filter and
 * calls refresh(). createSubscription writes pageSize and the inherited page into that same filter
 * object before searching, so the caller's filter is changed in place. mFilter is lateinit, so
 * setFilter must run before createSubscription or getFilter, or they throw.
 */
package com.youzan.meiye.orderapi.viewmodel

import android.app.Activity
import android.support.v4.util.Pair
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.orderapi.OrderApiManager
import com.youzan.meiye.orderapi.model.list.OrderListEntity
import com.youzan.meiye.orderapi.model.list.OrderSearchFullFilter
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import rx.Subscription

class OrderListViewModel(activity: Activity) : BaseListViewModel<OrderListEntity>(activity) {

    private lateinit var mFilter : OrderSearchFullFilter

    override val pageSize: Int get() = 20

    override fun createSubscription(): Subscription {
        // Overwritten on every page request, so any paging values set by the caller are replaced.
        mFilter.pageSize = pageSize//一页多少条
        mFilter.pageNo = page//第几页
        val subscription = OrderApiManager.getInstance().orderService.searchOrdersFull(mFilter)
                .subscribe(object : SilentSubscriber<Pair<List<OrderListEntity>, Int>>() {
                    override fun onNext(pair: Pair<List<OrderListEntity>, Int>) {
                        // A null count from the reply is handed to handleResult as 0.
                        handleResult(pair.first, pair.second ?: 0)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // The exception message may be null and is posted unchanged.
                        networkErrorLiveData.setValue(e?.message)
                    }
                })
        return subscription
    }

    fun setFilter(filter: OrderSearchFullFilter) {
        this.mFilter = filter
        // 重置查询数据
        refresh()
    }

    fun getFilter(): OrderSearchFullFilter{
        return mFilter
    }

    /**
     * Builds a new filter without storing it; pass it to setFilter to use it. keywordType and
     * orderManagerType are always set to 3 and 0, and deptId defaults to null.
     */
    fun createFilter(orderStatus: Int, deptId: Long? = null) : OrderSearchFullFilter {
        val filter = OrderSearchFullFilter().apply {
            this.orderStatus = orderStatus
            this.deptId = deptId
            keywordType = 3
            orderManagerType = 0
        }

        return filter
    }
}
