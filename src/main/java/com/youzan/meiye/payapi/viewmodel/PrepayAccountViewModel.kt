/*
 * Fetches the prepay accounts that match a member id and a list of identifiers in one request. The
 * result list is published through accountsLiveData and failure messages through
 * netWorkErrorObserver.
 */
package com.youzan.meiye.payapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.payapi.service.PayService
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber

class PrepayAccountViewModel(activity: Activity) : BaseViewModel(activity) {

    val accountsLiveData = MutableLiveData<List<PrepayAccountEntity>>()

    fun loadAccounts(memberId: Long, guids: List<String>?) {
        // Each call adds a new subscription to the base class's subscriptions, so the response
        // that arrives last sets the live data. A null list from the server is posted as null.
        subscriptions.add(PayService.getPrepayAccountsByNos(memberId, guids).subscribe(object : NetSubscriber<List<PrepayAccountEntity>?>(activity) {
            override fun onNext(list: List<PrepayAccountEntity>?) {
                accountsLiveData.setValue(list)
            }

            override fun onFailure(e: NetException?) {
                super.onFailure(e)
                netWorkErrorObserver().setValue(e?.message)
            }
        }))
    }
}
