/*
 * Fetches a member's detail in two chained steps and fetches the member's secret file separately.
 * loadDetail first asks the API whether the id belongs to a member and posts that boolean. It
 * requests the detail only when the answer is true; otherwise the chain completes without emitting
 * a detail. Errors in the detail chain send their message to the base class's network error
 * observer. loadSecretFile takes a code and a member id and posts the returned entity.
 */
package com.youzan.meiye.memberapi.viewmodel.info

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberDetailEntity
import com.youzan.meiye.memberapi.model.MemberSecretFileEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Observable

class MemberDetailViewModel(activity: Activity) : BaseViewModel(activity) {
    /**
     * The flatMap reads this field, not the loadDetail argument. A second loadDetail call made
     * before the check returns therefore changes which member's detail is fetched.
     */
    private var memberId: Long = 0

    val detailLiveData = MutableLiveData<MemberDetailEntity?>()
    val secretFileLiveData = MutableLiveData<MemberSecretFileEntity?>()
    val verifyResultLiveData = MutableLiveData<Boolean?>()

    fun loadDetail(memberId: Long) {
        this.memberId = memberId
        subscriptions.add(
                MeiyeMember.get().memberApi.isMember(memberId)
                        .flatMap {
                            // Setting LiveData.value requires the main thread, so this line
                            // depends on the flatMap running there.
                            verifyResultLiveData.value = it
                            // The detail is only requested once the member check passes
                            if (it) {
                                MeiyeMember.get().memberApi.getMemberDetail(this.memberId)
                            } else {
                                // An empty observable completes without calling onNext, so
                                // detailLiveData keeps its previous value when the check fails.
                                Observable.empty<MemberDetailEntity>()
                            }
                        }
                        .subscribe(object : ProgressSubscriber<MemberDetailEntity?>(activity) {
                            override fun onNext(entity: MemberDetailEntity?) {
                                detailLiveData.value = entity
                            }

                            override fun onError(e: NetException?) {
                                super.onError(e)
                                netWorkErrorObserver().value = e?.message
                            }
                        })
        )
    }

    fun loadSecretFile(code: String, memberId: Long) {
        subscriptions.add(
                MeiyeMember.get().memberApi.getMemberSecretFile(code, memberId)
                        .subscribe(object : ProgressSubscriber<MemberSecretFileEntity>(activity) {
                            // This subscriber has no onError override, so failures get only the
                            // progress subscriber's default handling and leave secretFileLiveData
                            // untouched.
                            override fun onNext(entity: MemberSecretFileEntity) {
                                secretFileLiveData.value = entity
                            }
                        })
        )

    }
}
