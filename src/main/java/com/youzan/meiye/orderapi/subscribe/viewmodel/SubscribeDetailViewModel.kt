/*
 * Fetches one reservation by order number and shop, and sends a cancel request for it, reporting
 * each outcome through its own LiveData. Both requests add their Rx subscriptions to the inherited
 * subscriptions collection.
 */
package com.youzan.meiye.orderapi.subscribe.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class SubscribeDetailViewModel(activity: Activity) : BaseViewModel(activity) {

    /**
     * Holds the loaded reservation, or null when the load failed or the reply itself was null, so
     * this value alone does not tell those cases apart.
     */
    val entityResult: MutableLiveData<SubscribeEntity?> = MutableLiveData()
    val cancelResult: MutableLiveData<Boolean?> = MutableLiveData()

    fun loadDetail(orderNo: String, shopId: Long) {
        this.subscriptions.add(MeiyeOrder.get().subscribeApi
                .getSubscribe(orderNo, shopId)
                .subscribe(object : ProgressSubscriber<SubscribeEntity>(activity) {

                    override fun onNext(result: SubscribeEntity?) {
                        this@SubscribeDetailViewModel.entityResult.setValue(result)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        this@SubscribeDetailViewModel.entityResult.setValue(null)
                    }
                })
        )
    }

    /**
     * cancelResult becomes true for each emitted value, whatever it holds, and false on error; if
     * the call completes without emitting, it is never set. Unlike the load, no error message is
     * published here.
     */
    fun cancelSubscribe(orderNo: String, shopId: Long) {
        this.subscriptions.add(MeiyeOrder.get()
                .subscribeApi
                .handleSubscribeOrder(orderNo, shopId)
                .subscribe(object : ProgressSubscriber<Any>(activity) {
                    override fun onNext(t: Any?) {
                        this@SubscribeDetailViewModel.cancelResult.setValue(true)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        this@SubscribeDetailViewModel.cancelResult.setValue(false)
                    }
                })
        )
    }

}
