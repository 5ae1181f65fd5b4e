/*
 * Loads one member's coupons page by page through the shared list base class. loadPage stores the
 * member id and pageNo before calling refresh() from the base class, so any later
 * createSubscription call sends those values along with the base class's page and a fixed page
 * size. Each response posts its total count and hands its items to handleResult.
 */
package com.youzan.meiye.memberapi.viewmodel.info

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberCouponEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Subscription

class MemberCouponListViewModel(activity: Activity) : BaseListViewModel<MemberCouponEntity>(activity) {
    /**
     * Sent to the API separately from the base class's page; only loadPage sets it.
     */
    private var pageNo = 1
    private var memberId: Long = 0

    val totalCountLiveData = MutableLiveData<Int?>()

    /**
     * Each request asks for 30 items.
     */
    override val pageSize: Int
        get() = 30

    fun loadPage(memberId: Long, pageNo: Int) {
        this.memberId = memberId
        this.pageNo = pageNo
        refresh()
    }

    override fun createSubscription(): Subscription {
        return MeiyeMember.get().memberApi.listMemberCoupons(memberId, pageNo, page, pageSize)
                .subscribe(object : ProgressSubscriber<PagedListResponse<MemberCouponEntity>?>(activity) {
                    override fun onNext(response: PagedListResponse<MemberCouponEntity>?) {
                        // The total is posted as-is, null included. handleResult instead gets 0
                        // when the response or its paginator is null.
                        totalCountLiveData.value = response?.paginator?.totalCount
                        handleResult(response?.items, response?.paginator?.totalCount ?: 0)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // After the superclass handling, the error's message, which may be null,
                        // goes to networkErrorLiveData.
                        networkErrorLiveData.value = e?.message
                    }
                })
    }
}
