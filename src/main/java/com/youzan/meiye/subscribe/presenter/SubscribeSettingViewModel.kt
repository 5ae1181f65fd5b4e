/*
 * Loads the current store's appointment settings from the order service, keyed by the account
 * store's dept id, and publishes them through settingLiveData. On success the entity is first
 * saved via SubscribeSettingHelper and then posted, so the helper already holds the new value when
 * observers are notified. On network error settingLiveData receives null and the error message
 * goes to networkErrorLiveData.
 */
package com.youzan.meiye.subscribe.presenter

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.helper.SubscribeSettingHelper
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.subscribe.model.SubscribeSettingEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber

class SubscribeSettingViewModel(activity: Activity) : BaseViewModel(activity) {

    /**
     * Holds the last loaded setting, or null after a failed request, so observers must handle
     * null.
     */
    val settingLiveData = MutableLiveData<SubscribeSettingEntity>()

    //加载预约设置
    fun loadSettings() {
        val storeId = MeiyeAccount.get().store.getDeptId()
        subscriptions.add(MeiyeOrder.get().getSubscribeStaffService()
                .getSubscribeSetting(storeId)
                .subscribe(object : NetSubscriber<Any>() {
                    override fun onNext(data: Any?) {
                        // The response arrives untyped and is cast here; a null response is saved
                        // and posted as null.
                        saveSetting(data as SubscribeSettingEntity?)
                    }

                    fun saveSetting(entity: SubscribeSettingEntity?) {
                        SubscribeSettingHelper.saveSubscribeSetting(entity)
                        settingLiveData.setValue(entity)
                    }

                    override fun onError(e: NetException?) {
                        settingLiveData.setValue(null)
                        networkErrorLiveData.setValue(e?.message)
                    }
                }))
    }

}
