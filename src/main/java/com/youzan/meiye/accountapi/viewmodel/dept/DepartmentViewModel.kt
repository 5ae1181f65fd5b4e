package com.youzan.meiye.accountapi.viewmodel.dept

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.accountapi.model.DepartmentInfo
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

/**
 * The department the account is bound to: the cached one at once, then the one the back end
 * answers (which the account store keeps too). A failed request gives null, so a screen waiting
 * for it stops waiting.
 */
class DepartmentViewModel(activity: Activity) : BaseViewModel(activity) {

    private val department = MutableLiveData<DepartmentInfo>()

    fun getDepartment(): LiveData<DepartmentInfo> = department

    fun loadDepartment() {
        val cached = AccountManager.getInstance().store.getDepartment()
        if (cached != null) {
            department.value = cached
        }
        refresh()
    }

    fun refresh() {
        subscriptions.add(AccountManager.getInstance().shopRepository.fetchDepartmentInfo()
                .subscribe(object : SilentSubscriber<DepartmentInfo>(true) {
                    override fun onNext(t: DepartmentInfo?) {
                        department.value = t
                    }

                    override fun onError(e: NetException?) {
                        department.value = null
                    }
                }))
    }
}
