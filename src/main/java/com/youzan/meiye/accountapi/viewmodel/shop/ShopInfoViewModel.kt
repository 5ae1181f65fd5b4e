package com.youzan.meiye.accountapi.viewmodel.shop

import android.app.Activity
import android.arch.lifecycle.m
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.accountapi.model.ShopValidInfo
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import com.youzan.mobile.zanlog.ZanLog

class ShopInfoViewModel(activity: Activity) : BaseViewModel(activity) {
    val validInfo: m<ShopValidInfo> = m()
    private val secondaryValidInfo: m<ShopValidInfo> = m()

    fun loadShopStatus() {
        val accountManager = AccountManager.getInstance()
        // Without login no request is made, so validInfo keeps whatever it last held.
        if (accountManager.isLoggedIn) {
            subscriptions.add(accountManager.authRepository.fetchRemoteShopValidInfo()
                    .subscribe(object : SilentSubscriber<ShopValidInfo>(true) {
                        override fun onNext(t: ShopValidInfo?) {
                            validInfo.b(t)
                        }

                        override fun onError(e: NetException?) {
                            super.onError(e)
                            // On failure validInfo gets null, so observers must treat a null value
                            // as the error case.
                            validInfo.b(null)
                        }
                    }))
        } else {
            ZanLog.log(TAG, "getShopStatus without login")
        }

    }

}
