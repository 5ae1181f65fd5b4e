package com.youzan.meiye.accountapi.viewmodel.staff

import android.app.Activity
import android.arch.lifecycle.m
import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.base.viewmodel.BaseViewModel

class GetStaffDetailViewModel(activity: Activity): BaseViewModel(activity) {
    /**
     * Private, so nothing outside this class can observe it.
     */
    private val staffDetail: m<RoleStaffEntity> = m()

}
