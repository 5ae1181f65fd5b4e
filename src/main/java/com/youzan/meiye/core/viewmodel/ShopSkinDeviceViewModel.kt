/*
 * Each loadDeviceInfo call fetches shop skin device info once, caches a non-null result through
 * ShopSkinDeviceHelper and publishes the result on deviceInfoLiveData. The subscription is added
 * to the base class subscriptions.
 */
package com.youzan.meiye.core.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.helper.ShopSkinDeviceHelper
import com.youzan.meiye.memberapi.client.SkinService
import com.youzan.meiye.memberapi.model.skin.ShopSkinDeviceInfoEntity
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

internal class ShopSkinDeviceViewModel(activity: Activity) : BaseViewModel(activity) {
    val deviceInfoLiveData = MutableLiveData<ShopSkinDeviceInfoEntity>()

    fun loadDeviceInfo() {
        subscriptions.add(SkinService
                .fetchShopSkinDeviceInfo()
                .subscribe(object : SilentSubscriber<ShopSkinDeviceInfoEntity>() {
                    // A null result is not saved but is still posted, so observers must handle
                    // null; failures are left to SilentSubscriber, since onError is not
                    // overridden.
                    override fun onNext(t: ShopSkinDeviceInfoEntity?) {
                        super.onNext(t)
                        if (t != null) {
                            ShopSkinDeviceHelper.saveSkinDeviceInfo(t)
                        }
                        deviceInfoLiveData.setValue(t)
                    }
                }))
    }
}
