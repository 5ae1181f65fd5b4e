/*
 * Loads a paged growth list for one growth id into the list state from BaseListViewModel.
 * setGrowthId stores the id and calls refresh. createSubscription then reads that id along with
 * the inherited page and pageSize. The first page replaces items, and later pages are delivered
 * through moreItems.
 */
package com.youzan.meiye.member.viewmodel.growth

import android.app.Activity
import android.content.Context
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberGrowthListEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Subscription

class MemberGrowthListViewModel(activity: Activity) : BaseListViewModel<MemberGrowthListEntity>(activity) {
    /**
     * Sent as 0 until setGrowthId is called.
     */
    private var growthId : Long = 0
    override val pageSize: Int
        get() = 20

    override fun createSubscription(): Subscription {
        return MeiyeMember
                .get()
                .memberApi
                .listMemberGrowth(growthId, page, pageSize)
                .subscribe(object : ProgressSubscriber<SimpleListResponse<MemberGrowthListEntity>>(activity as Context) {
                    override fun onNext(listResponse: SimpleListResponse<MemberGrowthListEntity>) {
                        // Uses the size and page returned in the response, not the local values.
                        // With total 30 and size 20, page 1 gives 30 > 20, so more remains, and
                        // page 2 gives 30 > 40, so none remains.
                        hasMore.setValue(listResponse.total > listResponse.size * listResponse.page)
                        if (page == 1){
                            items.setValue(listResponse.list)
                        } else {
                            moreItems.setValue(listResponse.list)
                        }
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // The message published here is null when e is null.
                        networkErrorLiveData.setValue(e?.message)
                    }
                })
    }

    fun setGrowthId(growthId : Long){
        this.growthId = growthId
        refresh()
    }
}
