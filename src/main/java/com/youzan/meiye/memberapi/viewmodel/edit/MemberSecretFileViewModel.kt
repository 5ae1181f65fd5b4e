/*
 * Sends an edited secret-file entity to the member API and posts true to saveResultLiveData
 * whenever the update emits, whatever the response body holds. Failures are left to the progress
 * subscriber's own handling, so nothing is posted for them.
 */
package com.youzan.meiye.memberapi.viewmodel.edit

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberSecretFileEditEntity
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class MemberSecretFileViewModel(activity: Activity) : BaseViewModel(activity) {
    val saveResultLiveData = MutableLiveData<Boolean?>()

    fun editSecretFile(entity: MemberSecretFileEditEntity) {
        subscriptions.add(
                MeiyeMember.get().memberApi.updateMemberSecretFile(entity)
                        .subscribe(object : ProgressSubscriber<Any?>(activity) {
                            override fun onNext(result: Any?) {
                                saveResultLiveData.value = true
                            }
                        })
        )

    }
}
