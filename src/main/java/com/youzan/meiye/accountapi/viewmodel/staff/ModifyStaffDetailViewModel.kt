package com.youzan.meiye.accountapi.viewmodel.staff

import android.app.Activity
import android.arch.lifecycle.m
import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.base.viewmodel.BaseViewModel

class ModifyStaffDetailViewModel(activity: Activity) : BaseViewModel(activity) {
    /**
     * Both holders are private, so only this class can read or update them.
     */
    private val staffDetail: m<RoleStaffEntity> = m()
    private val staffDetailUpdate: m<RoleStaffEntity> = m()

}
