package com.youzan.meiye.kaidan.viewmodel.rechargeRule

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.rechargeOrder.model.RechargeRuleEntity
import com.youzan.meiye.orderapi.rechargeOrder.model.RechargeRuleQrCodeEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber

class RechargeRuleViewModel(activity: Activity) : BaseViewModel(activity) {

    private val rule = MutableLiveData<RechargeRuleEntity>()
    private val count = MutableLiveData<Int>()
    private val qrCode = MutableLiveData<RechargeRuleQrCodeEntity>()

    /**
     * 加载储值规则详情数据
     */
    fun loadRule(ruleId: String?) {
        val orderApi = MeiyeOrder.get()
        val subscription = orderApi.rechargeService()
                .getRechargeRule(ruleId)
                .b(object : NetSubscriber<RechargeRuleEntity>(context, false) {
                    // Null in the result is passed straight on to observers, the same as a failed
                    // load.
                    override fun onNext(result: RechargeRuleEntity?) {
                        rule.setValue(result)
                    }

                    // Posting null after the default failure handling lets observers stop waiting
                    // even when the load fails.
                    override fun onFailure(e: NetException?) {
                        super.onFailure(e)
                        rule.setValue(null)
                    }
                })
        // Added to the model's subscription set so it can be released with the model.
        subscriptions.add(subscription)
    }

    /**
     * 总条目数
     */
    fun loadCount() {
        val orderApi = MeiyeOrder.get()
        val subscription = orderApi.rechargeService()
                .getRechargeRuleCount()
                .b(object : NetSubscriber<Int>(context) {
                    // A null count reaches observers the same way as a failure does.
                    override fun onNext(result: Int?) {
                        count.setValue(result)
                    }

                    override fun onFailure(e: NetException?) {
                        super.onFailure(e)
                        count.setValue(null)
                    }
                })
        subscriptions.add(subscription)
    }

    /**
     * Same pattern as loadRule: the result or null is posted, and the subscription is kept for
     * release.
     */
    fun loadQrCode() {
        val orderApi = MeiyeOrder.get()
        val subscription = orderApi.rechargeService()
                .getRechargeRuleQrCode()
                .b(object : NetSubscriber<RechargeRuleQrCodeEntity>(context) {
                    override fun onNext(result: RechargeRuleQrCodeEntity?) {
                        qrCode.setValue(result)
                    }

                    override fun onFailure(e: NetException?) {
                        super.onFailure(e)
                        qrCode.setValue(null)
                    }
                })
        subscriptions.add(subscription)
    }

    fun getRule(): MutableLiveData<RechargeRuleEntity> {
        return rule
    }

    fun getCount(): MutableLiveData<Int> {
        return count
    }

    fun getQrCode(): MutableLiveData<RechargeRuleQrCodeEntity> {
        return qrCode
    }
}
