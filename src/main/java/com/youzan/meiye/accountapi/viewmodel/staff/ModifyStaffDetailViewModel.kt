/*
 * Declares an activity-bound view model with two private live-data slots of staff role details,
 * staffDetail and staffDetailUpdate, and no methods of its own.
 */
package com.youzan.meiye.accountapi.viewmodel.staff

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.base.viewmodel.BaseViewModel

class ModifyStaffDetailViewModel(activity: Activity) : BaseViewModel(activity) {
    private val staffDetail: MutableLiveData<RoleStaffEntity> = MutableLiveData()
    private val staffDetailUpdate: MutableLiveData<RoleStaffEntity> = MutableLiveData()

}
