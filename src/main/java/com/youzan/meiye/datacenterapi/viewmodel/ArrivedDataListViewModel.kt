/*
 * Pages arrival business data for a list screen, five items per request, on top of
 * BaseListViewModel. The caller hands a filter to updateFilter, which stores it and calls refresh.
 * createSubscription, overridden from the base class, writes the current page and page size onto
 * that same filter and requests BusinessApi.listArrivalData. Each result goes to handleResult
 * together with the reported total count.
 */
package com.youzan.meiye.datacenterapi.viewmodel

import android.app.Activity

import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.datacenterapi.api.BusinessApi
import com.youzan.meiye.datacenterapi.model.business.BusinessDataEntity
import com.youzan.meiye.datacenterapi.model.business.BusinessFilterEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

import rx.Subscription

class ArrivedDataListViewModel(activity: Activity) : BaseListViewModel<BusinessDataEntity>(
    activity) {
    /**
     * Must be set through updateFilter before the first load; createSubscription reads it and
     * would throw UninitializedPropertyAccessException otherwise.
     */
    private lateinit var mFilterEntity: BusinessFilterEntity

    fun updateFilter(filter: BusinessFilterEntity) {
        mFilterEntity = filter
        refresh()
    }

    override val pageSize: Int
        get() = 5

    override fun createSubscription(): Subscription {
        // The filter is changed in place, so the object the caller passed in also carries these
        // paging values after each load.
        mFilterEntity.page = page
        mFilterEntity.pageSize = pageSize
        return BusinessApi.listArrivalData(mFilterEntity)
            .subscribe(object : SilentSubscriber<Any?>() {
                override fun onNext(t: Any?) {
                    handleResponse(t as PagedListResponse<BusinessDataEntity>?)
                }

                private fun handleResponse(response: PagedListResponse<BusinessDataEntity>?) {
                    // A null response or a missing paginator is reported as null items with a
                    // total of 0.
                    handleResult(response?.items, response?.paginator?.totalCount ?: 0)
                }

                override fun onError(e: NetException?) {
                    super.onError(e)
                    // Runs after the default error handling from SilentSubscriber.
                    clearNetworkError()
                }
            })
    }
}
