/*
 * Pages department dashboard entries, three per request, through BaseListViewModel. updateFilter
 * stores the filter and triggers refresh. The overridden createSubscription stamps page and
 * pageSize onto that filter and subscribes to BusinessApi.getDeptDashboard. The result goes to
 * handleResult with its items and total count.
 */
package com.youzan.meiye.datacenterapi.viewmodel

import android.app.Activity

import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.datacenterapi.api.BusinessApi
import com.youzan.meiye.datacenterapi.model.business.BusinessFilterEntity
import com.youzan.meiye.datacenterapi.model.dashboard.DashboardEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

import rx.Subscription

class BusinessSituationListViewModel(activity: Activity) : BaseListViewModel<DashboardEntity>(activity) {
    /**
     * Must be set through updateFilter before loading, or createSubscription throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFilterEntity: BusinessFilterEntity

    fun updateFilter(filter: BusinessFilterEntity) {
        mFilterEntity = filter
        refresh()
    }

    override val pageSize: Int
        get() = 3

    override fun createSubscription(): Subscription {
        // The filter is mutated rather than copied, so its paging fields reflect the most recent
        // request.
        mFilterEntity.page = page
        mFilterEntity.pageSize = pageSize
        return BusinessApi.getDeptDashboard(mFilterEntity)
            .subscribe(object : SilentSubscriber<Any?>() {
                override fun onNext(t: Any?) {
                    handleResponse(t as PagedListResponse<DashboardEntity>?)
                }

                private fun handleResponse(response: PagedListResponse<DashboardEntity>?) {
                    // A null response or paginator becomes null items and a total of 0.
                    handleResult(response?.items, response?.paginator?.totalCount ?: 0)
                }

                override fun onError(e: NetException?) {
                    super.onError(e)
                    clearNetworkError()
                }
            })
    }
}
