/*
 * Declares an activity-bound view model that holds one private, nullable LiveData of any type and
 * has no methods.
 */
package com.youzan.meiye.memberapi.viewmodel.edit

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel

class ConsultantManageViewModel(activity: Activity) : BaseViewModel(activity) {
    private val consultantLiveData = MutableLiveData<Any?>()
}
