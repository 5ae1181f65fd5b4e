package com.youzan.meiye.core.viewmodel

import android.app.Activity
import android.arch.lifecycle.m

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ContextSubscriber

/**
 * Screen-level state for one order: detail loads and deletes report their outcome through
 * observable values instead of callbacks.
 */
class OrderDetailViewModel(activity: Activity) : BaseViewModel(activity) {

    val orderDetail = m<OrderDetailEntity>()

    val deleteResult = m<Boolean>()

    fun loadOrderDetail(orderNo: String) {
        // The request is added to the shared subscription so it can be cancelled along with the
        // view model's other work.
        mCompositeSubscription.a(
                MeiyeOrder.get().orderApiService().getOrderDetail(orderNo)
                        .b(object : ContextSubscriber<OrderDetailEntity>(context) {
                            override fun onNext(t: OrderDetailEntity) {
                                orderDetail.b(t)
                            }

                            // A network failure publishes null, so observers must treat null as
                            // "load failed" rather than "no order".
                            override fun onNetError(error: NetException) {
                                super.onNetError(error)
                                // onErrored
                                orderDetail.b(null)
                            }
                        })
        )
    }

    fun deleteOrder(orderNo: String) {
        mCompositeSubscription.a(
                MeiyeOrder.get().orderApiService().deleteOrder(orderNo)
                        .b(object : ContextSubscriber<Any>(context) {
                            // Any emitted value counts as success; the payload itself is ignored.
                            override fun onNext(t: Any) {
                                deleteResult.b(true)
                            }

                            // Failure publishes false, so observers see exactly one of true or
                            // false per completed delete.
                            override fun onNetError(error: NetException) {
                                super.onNetError(error)
                                // onErrored
                                deleteResult.b(false)
                            }
                        })
        )
    }
}
