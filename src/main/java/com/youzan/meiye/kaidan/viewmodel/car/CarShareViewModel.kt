/*
 * Keeps the selected member and publishes it through memberLiveData, then fetches that member's
 * detail and publishes it in its place without requesting again. updateMember is the entry point:
 * a non-null entity with isMember set goes through applyMember, and anything else clears the
 * member, the LiveData and the pending uid. A detail response is used only while its uid still
 * equals currentYzUid.
 */
package com.youzan.meiye.kaidan.viewmodel.car

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.MemberApi
import com.youzan.meiye.memberapi.model.MemberDetailEntity
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.mobile.zanlog.ZanLog
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

class CarShareViewModel(activity: Activity): BaseViewModel(activity) {

    private val memberLiveData = MutableLiveData<MemberListEntity>()

    private var currentMember: MemberListEntity? = null

    /**
     * Uid of the detail request in flight, or 0 when none is pending.
     */
    private var currentYzUid: Long = 0L

    fun getMemberLiveData(): MutableLiveData<MemberListEntity> {
        return memberLiveData
    }

    fun updateMember(entity: MemberListEntity?) {
        if (entity != null && entity.isMember) {
            applyMember(entity, true)
        } else {
            currentMember = null
            memberLiveData.setValue(null)
            currentYzUid = 0L
        }
    }

    private fun applyMember(member: MemberListEntity, reqDetail: Boolean) {
        // Skips the update when both uid and points match the current member, so a detail that
        // changes neither is not published again.
        if (currentMember?.yzUid == member.yzUid && currentMember?.currentPoints == member.currentPoints) {
            return
        }
        currentMember = member
        memberLiveData.setValue(currentMember)
        if (reqDetail) {
            loadMemberDetail(member.yzUid)
        }
    }

    private fun loadMemberDetail(yzUid: Long) {
        // Uids of zero or less are only logged: no request is made and currentYzUid keeps its old
        // value.
        if (yzUid <= 0) {
            ZanLog.d(TAG, "reqMemberDetail -- yzUid=$yzUid")
            return
        }
        currentYzUid = yzUid
        subscriptions.add(MemberApi.getInstance().memberClient
                .getMemberDetailWithOptions(yzUid, false)
                .subscribe(object : SilentSubscriber<MemberDetailEntity>(true) {
                    override fun onNext(t: MemberDetailEntity?) {
                        // ignore a detail that arrives for a member no longer shown
                        if (t != null && t.yzUid == currentYzUid) {
                            applyMember(t, false)
                        }
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // Clearing the pending uid leaves no request marked as in flight.
                        currentYzUid = 0L
                    }
                }))
    }
}
