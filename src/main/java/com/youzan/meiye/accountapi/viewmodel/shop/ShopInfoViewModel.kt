/*
 * Fetches the current shop's validity info, but only while an account is logged in, and exposes it
 * through validInfo.
 */
package com.youzan.meiye.accountapi.viewmodel.shop

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.accountapi.model.ShopValidInfo
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import com.youzan.mobile.zanlog.ZanLog

class ShopInfoViewModel(activity: Activity) : BaseViewModel(activity) {
    val validInfo: MutableLiveData<ShopValidInfo> = MutableLiveData()
    private val secondaryValidInfo: MutableLiveData<ShopValidInfo> = MutableLiveData()

    fun loadShopStatus() {
        val accountManager = AccountManager.getInstance()
        // Without a login no request is made and validInfo keeps its old value, so observers get
        // nothing new.
        if (accountManager.isLoggedIn) {
            subscriptions.add(accountManager.shopRepository.fetchRemoteShopValidInfo()
                    .subscribe(object : SilentSubscriber<ShopValidInfo>(true) {
                        override fun onNext(t: ShopValidInfo?) {
                            validInfo.setValue(t)
                        }

                        override fun onError(e: NetException?) {
                            super.onError(e)
                            // A failed fetch is published as null, so observers see null both for
                            // an error and for a null item from onNext.
                            validInfo.setValue(null)
                        }
                    }))
        } else {
            ZanLog.log(TAG, "getShopStatus without login")
        }

    }

}
