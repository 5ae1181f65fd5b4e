/*
 * A view model bound to an activity that holds a private LiveData for a staff commission entity
 * and declares no methods.
 */
package com.youzan.meiye.datacenterapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.datacenterapi.model.commission.StaffCommissionEntity

class StaffCommissionDataViewModel(activity: Activity) : BaseViewModel(activity) {
    private val commissionLiveData = MutableLiveData<StaffCommissionEntity>()
}
