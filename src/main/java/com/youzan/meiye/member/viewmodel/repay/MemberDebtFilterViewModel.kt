/*
 * Fetches every shop department from the account module's shop repository and exposes the list
 * through shopDeptLiveData. The subscription joins the inherited subscriptions collection.
 */
package com.youzan.meiye.member.viewmodel.repay

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.model.ShopDeptEntity
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class MemberDebtFilterViewModel(activity: Activity) : BaseViewModel(activity){
    val shopDeptLiveData = MutableLiveData<List<ShopDeptEntity>>()

    fun loadShopDepts() {
        val subscription = MeiyeAccount.get().shopRepository.fetchAllShopDepts()
                .subscribe(object : ProgressSubscriber<List<ShopDeptEntity>>(activity as Context){
                    override fun onNext(t: List<ShopDeptEntity>?) {
                        // Forwards the list exactly as received, including a null list.
                        shopDeptLiveData.setValue(t)
                    }
                })

        subscriptions.add(subscription)
    }
}
