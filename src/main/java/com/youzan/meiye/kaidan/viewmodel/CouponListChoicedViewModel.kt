/*
 * Pages through coupons narrowed by two Long filters. setFilter stores both filters and restarts
 * from the first page, and requestData sends the current page and both filters to
 * CouponApi.listCoupons. In the response, the page number decides whether the list is replaced or
 * appended, and the total decides whether more pages exist.
 */
package com.youzan.meiye.kaidan.viewmodel

import android.app.Activity
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.orderapi.coupon.api.CouponApi
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber
import rx.Subscription

class CouponListChoicedViewModel(activity: Activity) : BaseListViewModel<CouponInfo>(activity) {

    /**
     * Both filters stay 0 until setFilter is called.
     */
    private var primaryFilter: Long = 0
    private var secondaryFilter: Long = 0

    fun setFilter(primaryFilter: Long, secondaryFilter: Long) {
        this.primaryFilter = primaryFilter
        this.secondaryFilter = secondaryFilter
        // The filters are stored before refresh, because requestData reads them when it builds the
        // request.
        refresh()
    }

    override fun requestData(): Subscription =
        CouponApi().listCoupons(currentPage(), primaryFilter, secondaryFilter).b(
            object : NetSubscriber<SimpleListResponse<CouponInfo>>(activity) {
                override
                fun onNetError(e: NetException?) {
                    super.onNetError(e)
                    // Failures reach the list screen as a message, which is null when the
                    // exception is null.
                    networkErrorLiveData.setValue(e?.message)
                }

                override
                fun onNext(t: SimpleListResponse<CouponInfo>?) {
                    // A null response falls back to the current page with a total of 0, which
                    // turns paging off.
                    val page = t?.page ?: currentPage()
                    val total = t?.total ?: 0
                    // The page size is fixed at 20 here, so a total of 50 on page 2 gives 50 > 40
                    // and more pages remain.
                    hasMoreLiveData().b(total > page * 20)

                    // Any page of 1 or less, including 0, is treated as a first page and replaces
                    // the list.
                    if (page <= 1) {
                        refreshLiveData().b(t?.list)
                    } else {
                        loadMoreLiveData().b(t?.list)
                    }
                }
            })
}
