/*
 * Declares a view model built from an Activity that keeps one private nullable LiveData slot for a
 * schedule list.
 */
package com.youzan.meiye.orderapi.subscribe.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.subscribe.model.schedule.ScheduleListEntity

class MyScheduleViewModel(activity: Activity) : BaseViewModel(activity) {
    private val scheduleList = MutableLiveData<ScheduleListEntity?>()

}
