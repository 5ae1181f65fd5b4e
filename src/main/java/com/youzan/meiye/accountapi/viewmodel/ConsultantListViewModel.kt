/*
 * loadConsultants asks the settings repository for the role-staff list and posts the answer to
 * listData for observers. On failure, after the silent subscriber's own handling, it posts the
 * error message to the shared network-error data instead.
 */
package com.youzan.meiye.accountapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

/**
 * The consultants of the current department (the staff holding the consultant role), for the
 * member screens that pick or filter by one.
 */
class ConsultantListViewModel(activity: Activity) : BaseViewModel(activity) {

    /**
     * Nullable because onNext posts whatever the repository answers, null included.
     */
    val listData = MutableLiveData<List<RoleStaffEntity>?>()

    fun loadConsultants() {
        subscriptions.add(AccountManager.getInstance().settingRepository.getRoleStaffList()
                .subscribe(object : SilentSubscriber<List<RoleStaffEntity>>() {
                    override fun onNext(t: List<RoleStaffEntity>?) {
                        listData.value = t
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        networkErrorLiveData.value = e?.message
                    }
                }))
    }
}
