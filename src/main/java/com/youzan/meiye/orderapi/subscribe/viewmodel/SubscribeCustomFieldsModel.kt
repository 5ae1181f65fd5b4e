/*
 * Loads the custom booking fields set for a group of service items and publishes them through the
 * LiveData returned by getCustomSettings(). With null or empty item ids it publishes null at once
 * and sends no request. Otherwise the ids go out as a LongArray, for example [3, 7] becomes
 * longArrayOf(3, 7), and a successful reply is published as it arrives.
 */
package com.youzan.meiye.orderapi.subscribe.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.subscribe.model.SubscribeCustomSettingEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class SubscribeCustomFieldsModel(activity: Activity) : BaseViewModel(activity) {

    private val customSettingsData = MutableLiveData<SubscribeCustomSettingEntity?>()

    fun getCustomSettings(): MutableLiveData<SubscribeCustomSettingEntity?> {
        return customSettingsData
    }

    fun loadCustomFields(shopId: Long, itemIds: ArrayList<Long>?) {
        if (!itemIds.isNullOrEmpty()) {
            this.subscriptions.add(MeiyeOrder.get().subscribeStaffService
                    .getCustomSettings(shopId, itemIds.toLongArray())
                    .subscribe(object : ProgressSubscriber<SubscribeCustomSettingEntity>(activity) {

                        override fun onNext(settingEntity: SubscribeCustomSettingEntity) {
                            this@SubscribeCustomFieldsModel.getCustomSettings().setValue(settingEntity)
                        }

                        // Null is published before the message reaches networkErrorLiveData, so an
                        // observer of the settings sees null both when there are no items and when
                        // the load fails, and learns of the failure only from the second LiveData.
                        override fun onError(ex: NetException?) {
                            super.onError(ex)
                            this@SubscribeCustomFieldsModel.getCustomSettings().setValue(null)
                            this@SubscribeCustomFieldsModel.networkErrorLiveData.setValue(ex?.message)
                        }

                    })
            )
        } else {
            this@SubscribeCustomFieldsModel.customSettingsData.setValue(null)
        }
    }
}
