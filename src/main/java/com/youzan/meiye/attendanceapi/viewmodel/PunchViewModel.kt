/*
 * Holds private LiveData for a punch's detail and for its result, on top of the activity-based
 * BaseViewModel.
 */
package com.youzan.meiye.attendanceapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.attendanceapi.model.punch.PunchDetailEntity
import com.youzan.meiye.attendanceapi.model.punch.PunchResultEntity
import com.youzan.meiye.base.viewmodel.BaseViewModel

class PunchViewModel(activity: Activity): BaseViewModel(activity) {

    private val punchDetail = MutableLiveData<PunchDetailEntity>()
    private val punchResult = MutableLiveData<PunchResultEntity>()

}
