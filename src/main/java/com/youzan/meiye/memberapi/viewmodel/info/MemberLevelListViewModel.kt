/*
 * Reads the member level list from the API and posts it to levelsLiveData. On failure the progress
 * subscriber's default handling runs, and then the error message goes to the base class's network
 * error observer.
 */
package com.youzan.meiye.memberapi.viewmodel.info

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class MemberLevelListViewModel(activity: Activity) : BaseViewModel(activity) {
    val levelsLiveData = MutableLiveData<List<MemberLevelNewEntity>?>()


    fun loadLevels() {
        subscriptions.add(
                MeiyeMember.get().memberApi.memberLevels
                        .subscribe(object : ProgressSubscriber<List<MemberLevelNewEntity>?>(activity) {
                            override fun onNext(levels: List<MemberLevelNewEntity>?) {
                                levelsLiveData.value = levels
                            }

                            override fun onError(e: NetException?) {
                                super.onError(e)
                                netWorkErrorObserver().value = e?.message
                            }
                        })
        )

    }

}
