/*
 * Loads a member's point summary and then pages through their point log, 20 per page.
 * loadPointInfo must come first: it stores the member id that both request getters read, and only
 * after a non-null summary does it reset to page 1 and start the log request. A null summary or a
 * failure sets emptyData to true, and no log is requested.
 */
package com.youzan.meiye.member.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.support.v4.util.Pair
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.memberapi.MemberApi
import com.youzan.meiye.memberapi.model.MemberPointInfoEntity
import com.youzan.meiye.memberapi.model.MemberPointLogEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Observable
import rx.Subscription

class MemberPointViewModel(activity: Activity) : BaseListViewModel<MemberPointLogEntity>(activity) {

    var pointInfoData = MutableLiveData<MemberPointInfoEntity>()
        private set
    private var yzUid: Long = 0
    var emptyData = MutableLiveData<Boolean>()
        private set

    override val pageSize: Int
        get() = 20

    /**
     * The getter runs on every read, so it uses the yzUid and page current at that moment.
     */
    val pointLogsObservable: Observable<Pair<List<MemberPointLogEntity>, Int>>
        get() {
            val client = MemberApi.getInstance().memberClient
            return client.listMemberPoints(yzUid, page, pageSize)
        }

    private val pointInfoObservable: Observable<MemberPointInfoEntity>
        get() {
            val client = MemberApi.getInstance().memberClient
            return client.getMemberPointInfo(yzUid)
        }

    override fun createSubscription(): Subscription {
        return pointLogsObservable.subscribe(object : ProgressSubscriber<Pair<List<MemberPointLogEntity>, Int>>(activity) {
            override fun onNext(t: Pair<List<MemberPointLogEntity>, Int>) {
                val logs = t.first
                val count = t.second
                // The pair carries the page's entries and a total count; a null count reaches
                // handleResult as 0.
                handleResult(logs, count ?: 0)
            }

            override fun onError(e: NetException?) {
                super.onError(e)
                clearNetworkError()
            }
        })
    }

    fun loadPointInfo(yzUid: Long) {
        this.yzUid = yzUid
        subscriptions.add(pointInfoObservable
            .subscribe(object : ProgressSubscriber<MemberPointInfoEntity>(activity) {
                override fun onNext(memberPointInfoEntity: MemberPointInfoEntity?) {
                    if (memberPointInfoEntity == null) {
                        emptyData.setValue(true)
                    } else {
                        pointInfoData.setValue(memberPointInfoEntity)
                        // Resetting page before createSubscription makes the log request after
                        // each summary load fetch page 1.
                        page = 1
                        createSubscription()
                    }
                }

                override fun onError(e: NetException?) {
                    super.onError(e)
                    emptyData.setValue(true)
                }
            }))
    }
}
