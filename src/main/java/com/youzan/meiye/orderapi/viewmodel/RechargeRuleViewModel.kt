/*
 * Fetches a single nullable Int from rechargeOrderService.fetchStatus and posts it on
 * rechargeRuleLiveData. A failed call posts null instead, so observers always get one value per
 * completed call.
 */
package com.youzan.meiye.orderapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.OrderApiManager
import com.youzan.meiye.orderapi.rechargeOrder.model.RechargeRuleEntity
import com.youzan.meiye.orderapi.rechargeOrder.model.RechargeRuleQrCodeEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class RechargeRuleViewModel(activity : Activity) : BaseViewModel(activity) {

    /**
     * Holds the fetched value as is; null means either an error or a null reply.
     */
    val rechargeRuleLiveData = MutableLiveData<Int?>() // 是否开启了储值

    private val rechargeRuleDetailLiveData = MutableLiveData<RechargeRuleEntity?>() // 储值充值规则详情

    private val qrCodeLiveData = MutableLiveData<RechargeRuleQrCodeEntity?>() // 二维码信息

    fun loadRechargeRule() {
        subscriptions.add(OrderApiManager.getInstance().rechargeOrderService.fetchStatus()
                .subscribe(object : ProgressSubscriber<Int?>(activity) {
                    // The value is forwarded without checking it, so a null reply also posts null.
                    override fun onNext(t: Int?) {
                        rechargeRuleLiveData.setValue(t)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // Observers cannot tell an error from a null reply, since both post null.
                        rechargeRuleLiveData.setValue(null)
                    }

                }))
    }

}
