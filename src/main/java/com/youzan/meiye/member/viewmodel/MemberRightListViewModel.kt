/*
 * Pages through a member's rights, 20 per page, and separately loads per-status counts.
 * updateFilter stores the member id and status and refreshes. createSubscription reads them with
 * the current page and sends the store's kdt id paired with 1L. It reports the paginator total
 * through totalCount and handleResult. loadCounts does not touch paging state and publishes to
 * countData.
 */
package com.youzan.meiye.member.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.memberapi.MemberApi
import com.youzan.meiye.memberapi.model.MemberRightCountEntity
import com.youzan.meiye.memberapi.model.MemberRightListEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import rx.Subscription

class MemberRightListViewModel(activity: Activity) : BaseListViewModel<MemberRightListEntity>(activity) {

    private var yzUid = 0L
    private var status = 0
    val totalCount = MutableLiveData<Int>()
    val countData = MutableLiveData<MemberRightCountEntity>()

    override val pageSize: Int
        get() = 20

    override fun createSubscription(): Subscription {
        return MemberApi.getInstance().memberClient.listMemberRights(arrayListOf(AccountManager.getInstance().store.getKdtId(), 1L), yzUid, status, 0, page, pageSize)
                .subscribe(object : SilentSubscriber<PagedListResponse<MemberRightListEntity>>() {
                    override fun onNext(data: PagedListResponse<MemberRightListEntity>) {
                        // A missing paginator counts as a total of 0, so handleResult gets 0
                        // rather than a null.
                        val count = data.paginator?.totalCount ?: 0
                        totalCount.setValue(count)
                        handleResult(data.items, count)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        netWorkErrorObserver().setValue(e?.message)
                    }
                })
    }

    fun updateFilter(yzUid: Long, status: Int) {
        this.status = status
        this.yzUid = yzUid
        refresh()
    }

    fun loadCounts(yzUid:Long){
        // The status list and the trailing 0 are fixed; only yzUid varies, and this argument does
        // not change the stored filter used for paging.
        subscriptions.add(MemberApi.getInstance().memberClient.getMemberRightCount(arrayListOf(AccountManager.getInstance().store.getKdtId(),1L),
                arrayListOf(1,2,-2,3),yzUid,0).subscribe(object :ProgressSubscriber<MemberRightCountEntity?>(activity){
            override fun onNext(t: MemberRightCountEntity?) {
                countData.setValue(t)
            }
        }))
    }
}
