/*
 * Holds three activity-scoped LiveData slots, for personal punch stats, personal calendar stats
 * and department punch stats. Each slot is private, so only code inside this class can set or
 * observe it.
 */
package com.youzan.meiye.attendanceapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.attendanceapi.model.data.DeptPunchStatEntity
import com.youzan.meiye.attendanceapi.model.data.PersonalCalendarStatEntity
import com.youzan.meiye.attendanceapi.model.data.PersonalPunchStatEntity
import com.youzan.meiye.base.viewmodel.BaseViewModel

class PunchStatViewModel(activity: Activity) : BaseViewModel(activity) {

    private val personalPunchStat = MutableLiveData<PersonalPunchStatEntity>()
    private val personalCalendarStat = MutableLiveData<PersonalCalendarStatEntity>()
    private val deptPunchStat = MutableLiveData<DeptPunchStatEntity>()
}
