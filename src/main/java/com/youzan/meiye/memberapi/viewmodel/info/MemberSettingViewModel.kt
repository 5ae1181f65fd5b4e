/*
 * Declares an activity-bound view model that holds one private, nullable boolean LiveData and has
 * no methods.
 */
package com.youzan.meiye.memberapi.viewmodel.info

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel

class MemberSettingViewModel(activity: Activity) : BaseViewModel(activity) {
    private val settingLiveData = MutableLiveData<Boolean?>()


}
