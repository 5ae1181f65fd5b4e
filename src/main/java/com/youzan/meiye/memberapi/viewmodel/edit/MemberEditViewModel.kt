/*
 * Runs two member write requests against the member API, each through a progress subscriber bound
 * to the activity. Adding a member posts the entity returned by the server to memberLiveData.
 * Editing a member posts true to saveResultLiveData once the update call emits. Both subscriptions
 * are added to the base class's subscriptions.
 */
package com.youzan.meiye.memberapi.viewmodel.edit

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberAddEntity
import com.youzan.meiye.memberapi.model.MemberInfoEditEntity
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class MemberEditViewModel(activity: Activity) : BaseViewModel(activity) {
    val memberLiveData = MutableLiveData<MemberListEntity?>()
    /**
     * Only this class can replace the LiveData instance, so observers keep watching the same
     * object that editMember writes to.
     */
    var saveResultLiveData = MutableLiveData<Boolean?>()
        private set

    fun addMember(entity: MemberAddEntity) {
        subscriptions.add(
                MeiyeMember.get().memberApi.addMember(entity)
                        .subscribe(object : ProgressSubscriber<MemberListEntity?>(activity) {
                            // This parameter shadows addMember's argument: it is the server's
                            // response, which may be null, and it is posted as-is.
                            override fun onNext(entity: MemberListEntity?) {
                                memberLiveData.value = entity
                            }
                        })
        )
    }

    fun editMember(entity: MemberInfoEditEntity) {
        subscriptions.add(
                MeiyeMember.get().memberApi.updateMemberInfo(entity)
                        .subscribe(object : ProgressSubscriber<Any?>(activity) {
                            override fun onNext(result: Any?) {
                                saveResultLiveData.value = true
                            }

                            // Only the superclass handling runs here, so saveResultLiveData keeps
                            // its previous value and no false is posted.
                            override fun onError(e: NetException?) {
                                super.onError(e)
                            }
                        })
        )

    }
}
