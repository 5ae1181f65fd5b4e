/*
 * Pages through a store's member cards for one member and status, 30 per page. updateFilter stores
 * the member id and status and then refreshes, and createSubscription reads them with the current
 * page on each request. Each response publishes the total, whether more pages remain, and the rows
 * as either a first page or a further page.
 */
package com.youzan.meiye.member.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.memberapi.MemberApi
import com.youzan.meiye.memberapi.model.MemberCardDetailEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Subscription

class MemberCardListViewModel(activity: Activity) : BaseListViewModel<MemberCardDetailEntity>(activity) {

    private var yzUid = 0L
    val totalCount = MutableLiveData<Int>()
    private var status = 1
    override val pageSize: Int
        get() = 30

    override fun createSubscription(): Subscription {
        return MemberApi.getInstance().memberClient.listMemberCards(AccountManager.getInstance().store.getKdtId(), yzUid, status, page, pageSize).subscribe(object : ProgressSubscriber<SimpleListResponse<MemberCardDetailEntity>>(activity) {
            override fun onNext(listResponse: SimpleListResponse<MemberCardDetailEntity>) {
                totalCount.setValue(listResponse.total)

                // More pages remain while the total exceeds the rows covered so far: total 65,
                // size 30, page 2 gives 65 > 60, so true; on page 3 it gives false.
                hasMore.setValue(listResponse.total > listResponse.size * listResponse.page)
                // Page 1 replaces items, and every later page is published to moreItems instead.
                if (page == 1) {
                    items.setValue(listResponse.list)
                } else {
                    moreItems.setValue(listResponse.list)
                }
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

}
