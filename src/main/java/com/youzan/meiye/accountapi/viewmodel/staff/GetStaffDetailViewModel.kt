/*
 * Declares an activity-bound view model that holds a private live-data slot for staff role details
 * and defines no methods.
 */
package com.youzan.meiye.accountapi.viewmodel.staff

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.base.viewmodel.BaseViewModel

class GetStaffDetailViewModel(activity: Activity): BaseViewModel(activity) {
    private val staffDetail: MutableLiveData<RoleStaffEntity> = MutableLiveData()

}
