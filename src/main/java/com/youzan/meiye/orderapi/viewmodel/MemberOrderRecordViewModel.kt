/*
 * Loads one member's orders page by page. setMemberId stores the id and then calls the inherited
 * refresh(). createSubscription overrides the base list model and queries by memberId and the
 * inherited page. Each reply goes to handleResult, and errors go to networkErrorLiveData.
 */
package com.youzan.meiye.orderapi.viewmodel

import android.app.Activity
import android.support.v4.util.Pair
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.orderapi.OrderApiManager
import com.youzan.meiye.orderapi.model.list.OrderListEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import rx.Subscription

class MemberOrderRecordViewModel(activity: Activity) : BaseListViewModel<OrderListEntity>(activity) {

    /**
     * Stays 0 until setMemberId runs, and createSubscription sends whatever value is stored when
     * it is called.
     */
    private var memberId: Long = 0L

    override fun createSubscription(): Subscription {
        // Page size is fixed at 10 here, while OrderListViewModel overrides pageSize to 20.
        val subscription = OrderApiManager.getInstance().orderService.queryOrdersByUid(memberId, page, 10)
                .subscribe(object : SilentSubscriber<Pair<List<OrderListEntity>, Int>>() {
                    override fun onNext(pair: Pair<List<OrderListEntity>, Int>) {
                        // The reply pairs the page's orders with a count; a null count is passed
                        // on as 0.
                        handleResult(pair.first, pair.second ?: 0)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // The exception message may be null, and it is posted as is.
                        networkErrorLiveData.setValue(e?.message)
                    }
                })
        return subscription
    }

    fun setMemberId(memberId: Long) {
        // Stored before refresh() so the reload queries with the new id.
        this.memberId = memberId
        // 重置查询数据
        refresh()
    }

}
