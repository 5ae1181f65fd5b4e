/*
 * Sends a list of user ids for one admin to the member API and reports the outcome through a
 * nullable boolean LiveData. A server result of exactly 1 posts true, any other count posts false,
 * and a network error posts null. The request is added to the base class's subscriptions.
 */
package com.youzan.meiye.memberapi.viewmodel.edit

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class ChangeToMemberViewModel(activity: Activity) : BaseViewModel(activity) {
    val changeResultLiveData = MutableLiveData<Boolean?>()

    fun changeToMember(adminId: String, yzUidList: List<Long>) {
        subscriptions.add(
                MeiyeMember.get().memberApi.countMembersByAdmin(adminId, yzUidList)
                        .subscribe(object : ProgressSubscriber<Int>(activity) {
                            override fun onNext(result: Int?) {
                                // A null or unexpected count, such as 0 or 2, fails the equality
                                // check and posts false.
                                changeResultLiveData.value = result == 1
                            }

                            override fun onError(e: NetException?) {
                                super.onError(e)
                                changeResultLiveData.value = null
                            }
                        })
        )
    }

}
