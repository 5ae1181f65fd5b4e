/*
 * Keeps a private LiveData slot for one business operate entity, built on BaseViewModel with the
 * hosting activity.
 */
package com.youzan.meiye.datacenterapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.datacenterapi.model.business.BusinessOperateEntity

class DashboardBenchViewModel(activity: Activity) : BaseViewModel(activity) {

    private val operateLiveData = MutableLiveData<BusinessOperateEntity>()
}
