/*
 * Loads three pieces of recharge data for a screen: a rule's detail, the recharge signing status
 * and a QR code for the member balance page. Each load method subscribes to a network call, writes
 * the result into its own private LiveData and adds the subscription to the subscriptions
 * collection inherited from BaseViewModel. Callers observe the LiveData returned by the matching
 * getter. On a NetException each method runs the base handler first and then writes null, so an
 * observer must treat null as a failed load. The three loads share no state and can run in any
 * order.
 */
package com.youzan.meiye.kaidan.viewmodel.rechargeRule

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.MeiyeCommon
import com.youzan.meiye.core.helper.VipBrandHelper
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
                .getRuleByAccount(ruleId)
                .subscribe(object : NetSubscriber<RechargeRuleEntity>(activity, false) {
                    // A null reply is stored as null as well, so observers cannot tell it apart
                    // from the failure path below.
                    override fun onNext(result: RechargeRuleEntity?) {
                        rule.setValue(result)
                    }

                    override fun onFailure(e: NetException?) {
                        super.onFailure(e)
                        rule.setValue(null)
                    }
                })
        subscriptions.add(subscription)
    }

    /**
     * 储值签约状态（1：已开通储值），posted through getCount()
     */
    fun loadCount() {
        val orderApi = MeiyeOrder.get()
        val subscription = orderApi.rechargeService()
                .fetchStatus()
                .subscribe(object : NetSubscriber<Int>(activity) {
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

    fun loadQrCode() {
        // The code of the members' balance page of this shop and department (the page a member
        // recharges on), as RechargeQrCodeViewModel asks for it.
        val store = AccountManager.getInstance().getStore()
        // The balance page address goes through VipBrandHelper.rewriteDomain before the current
        // store's kdtId and deptId are appended as query parameters, so the encoded page belongs
        // to that store and department.
        val pageUrl = VipBrandHelper.rewriteDomain("https://beauty.shop.example/h5/member/balance") +
                "?kdtId=" + store.getKdtId() + "&deptId=" + store.getDeptId()
        val subscription = MeiyeCommon.get().commonService
                .getQrCode(pageUrl)
                .map { RechargeRuleQrCodeEntity().apply { qrUrl = pageUrl; imgOfBase64 = it?.imgOfBase64 } }
                .subscribe(object : NetSubscriber<RechargeRuleQrCodeEntity>(activity) {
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
