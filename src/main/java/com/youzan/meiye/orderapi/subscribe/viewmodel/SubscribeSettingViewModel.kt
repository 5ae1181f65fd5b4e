/*
 * Declares a view model built from an Activity that keeps one private nullable LiveData slot for a
 * subscribe setting entity.
 */
package com.youzan.meiye.orderapi.subscribe.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.subscribe.model.SubscribeSettingEntity

class SubscribeSettingViewModel(activity: Activity) : BaseViewModel(activity) {
    private val settingResult = MutableLiveData<SubscribeSettingEntity?>()

}
