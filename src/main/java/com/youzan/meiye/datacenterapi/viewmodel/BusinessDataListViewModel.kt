/*
 * Lists department business data in pages of five, built on BaseListViewModel. updateFilter must
 * come first: it stores the filter and calls refresh. Then createSubscription copies the current
 * page and pageSize into that filter and subscribes to BusinessApi.getDeptBusinessData. The
 * emitted page is passed to handleResult as items plus total count.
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

class BusinessDataListViewModel(activity: Activity) : BaseListViewModel<BusinessDataEntity>(
    activity) {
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
        get() = 5

    override fun createSubscription(): Subscription {
        // This writes into the caller's filter object, so reusing that object elsewhere sees the
        // latest page.
        mFilterEntity.page = page
        mFilterEntity.pageSize = pageSize
        return BusinessApi.getDeptBusinessData(mFilterEntity)
            .subscribe(object : SilentSubscriber<Any?>() {
                override fun onNext(t: Any?) {
                    handleResponse(t as PagedListResponse<BusinessDataEntity>?)
                }

                private fun handleResponse(response: PagedListResponse<BusinessDataEntity>?) {
                    // When the response or paginator is null, handleResult receives null items and
                    // a total of 0.
                    handleResult(response?.items, response?.paginator?.totalCount ?: 0)
                }

                override fun onError(e: NetException?) {
                    super.onError(e)
                    // Called only after super.onError has run.
                    clearNetworkError()
                }
            })
    }
}
