/*
 * Declares a private LiveData meant to hold a list of business data entities, on top of
 * BaseViewModel.
 */
package com.youzan.meiye.datacenterapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.datacenterapi.model.business.BusinessDataEntity

class BusinessHomePageDataViewModel(activity: Activity) : BaseViewModel(activity) {
    private val dataLiveData: MutableLiveData<List<BusinessDataEntity>> = MutableLiveData()


}
