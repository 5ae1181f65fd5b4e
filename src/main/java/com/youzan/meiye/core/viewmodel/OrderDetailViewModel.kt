/*
 * Loads an order's detail and sends the request behind deleteOrder through the order API service,
 * publishing each outcome on LiveData for observers. Each subscription goes into the inherited
 * subscriptions collection, and both LiveData values are set from the subscriber callbacks.
 */
package com.youzan.meiye.core.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ContextSubscriber

class OrderDetailViewModel(activity: Activity) : BaseViewModel(activity) {

    /**
     * Latest loaded detail; a network error sets it to null, so observers must accept null.
     */
    val orderDetail = MutableLiveData<OrderDetailEntity>()

    /**
     * True once checkOrderNo emits an item, false when it fails with a network error.
     */
    val deleteResult = MutableLiveData<Boolean>()

    fun loadOrderDetail(orderNo: String) {
        subscriptions.add(
                MeiyeOrder.get().orderApiService().getOrderDetail(orderNo)
                        .subscribe(object : ContextSubscriber<OrderDetailEntity>(activity) {
                            override fun onNext(t: OrderDetailEntity) {
                                orderDetail.setValue(t)
                            }

                            override fun onNetError(error: NetException) {
                                // The inherited error handling runs first, then null is published
                                // so observers of orderDetail learn of the failure.
                                super.onNetError(error)
                                // onErrored
                                orderDetail.setValue(null)
                            }
                        })
        )
    }

    fun deleteOrder(orderNo: String) {
        subscriptions.add(
                MeiyeOrder.get().orderApiService().checkOrderNo(orderNo)
                        .subscribe(object : ContextSubscriber<Any>(activity) {
                            // The emitted value is ignored; only its arrival counts as success.
                            override fun onNext(t: Any) {
                                deleteResult.setValue(true)
                            }

                            override fun onNetError(error: NetException) {
                                super.onNetError(error)
                                // onErrored
                                deleteResult.setValue(false)
                            }
                        })
        )
    }
}
