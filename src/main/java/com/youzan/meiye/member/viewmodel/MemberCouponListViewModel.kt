/*
 * Pages through a member's coupons on top of BaseListViewModel, which supplies currentPage, the
 * more-pages flag and the first and next page lists. loadCoupons stores the member and pageIndex
 * that loadPage reads, so it sets them before calling reload(). loadPage sends pageIndex and
 * currentPage to getCouponList as separate arguments, with a page size of 30.
 */
package com.youzan.meiye.member.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberCouponEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber
import rx.Subscription

class MemberCouponListViewModel(activity: Activity) : BaseListViewModel<MemberCouponEntity>(activity) {

    private var memberId: Long = 0;
    private var pageIndex = 1;
    private val totalCount = MutableLiveData<Int>()
    override var pageSize = 30;

    fun getTotalCount(): MutableLiveData<Int> {
        return totalCount
    }

    fun loadCoupons(memberId: Long, pageIndex: Int) {
        this.memberId = memberId;
        this.pageIndex = pageIndex;
        reload()
    }

    override fun loadPage(): Subscription {
        val memberApi = MeiyeMember.get()
        return memberApi.memberService.getCouponList(this.memberId, this.pageIndex, currentPage, this.pageSize).b(
                object : NetSubscriber<SimpleListResponse<MemberCouponEntity>>(context) {
                    override fun onNext(result: SimpleListResponse<MemberCouponEntity>) {
                        totalCount.b(result.total)
                        // More pages remain while total exceeds size times page: with total 75 and
                        // size 30, page 2 covers 60 items so more remain, and page 3 covers 90 so
                        // none do.
                        hasMore.b(result.total > result.size * result.page)
                        // Page 1 replaces the list and later pages extend it, so currentPage
                        // decides which list gets the result.
                        if (currentPage == 1) {
                            firstPageList.b(result.list)
                        } else {
                            nextPageList.b(result.list)
                        }
                    }

                    override fun onFailure(e: NetException?) {
                        super.onFailure(e)
                        networkErrorLiveData.b(e?.message)
                    }
                }
        )
    }

}
