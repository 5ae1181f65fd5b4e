/*
 * Declares an activity-bound view model whose only state is a private live-data holder for a shop
 * setting entity, with no requests.
 */
package com.youzan.meiye.accountapi.viewmodel.shop

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.model.ShopSettingEntity
import com.youzan.meiye.base.viewmodel.BaseViewModel

class ShopSettingViewModel(activity: Activity) : BaseViewModel(activity) {
    private var settingEntity: MutableLiveData<ShopSettingEntity> = MutableLiveData()

}
