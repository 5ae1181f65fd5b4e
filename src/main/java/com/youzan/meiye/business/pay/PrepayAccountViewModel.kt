/*
 * Loads a shop's prepay accounts by their numbers through PayService and publishes the list in
 * accounts. The subscription is added to the base class's subscriptions. A result is written to
 * accounts, and a failure's message is written to netWorkErrorObserver().
 */
package com.youzan.meiye.business.pay

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.payapi.service.PayService
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class PrepayAccountViewModel(activity: Activity) : BaseViewModel(activity) {
    val accounts = MutableLiveData<List<PrepayAccountEntity>>()

    fun loadPrepayAccounts(shopId: Long, nos: List<String>?) {
        subscriptions.add(PayService.getPrepayAccountsByNos(shopId, nos)
                .subscribe(object : ProgressSubscriber<List<PrepayAccountEntity>>(activity) {

                    override fun onNext(items: List<PrepayAccountEntity>?) {
                        onAccountsLoaded(items)
                    }

                    fun onAccountsLoaded(items: List<PrepayAccountEntity>?) {
                        // LiveData.setValue must run on the main thread, so this relies on the
                        // subscriber being called there.
                        accounts.setValue(items)
                    }

                    override fun onError(e: NetException?) {
                        // The superclass handles the error first. A null exception then posts a
                        // null message.
                        super.onError(e)
                        netWorkErrorObserver().setValue(e?.message)
                    }
                })
        )
    }
}
