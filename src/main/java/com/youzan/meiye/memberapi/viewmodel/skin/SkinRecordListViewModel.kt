/*
 * Pages through skin records for one member for the list base class. setFilter stores the member
 * and status, then refresh starts loading. createSubscription reads both fields, plus page and
 * pageSize, for each request.
 */
package com.youzan.meiye.memberapi.viewmodel.skin

import android.app.Activity

import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.memberapi.client.SkinService
import com.youzan.meiye.memberapi.model.skin.SkinRecordListEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

import rx.Subscription

class SkinRecordListViewModel(activity: Activity) : BaseListViewModel<SkinRecordListEntity>(activity) {

    private var status: Int? = null
    /**
     * Stays 0 until setFilter runs, so any page load before then sends member id 0.
     */
    private var memberId: Long = 0

    fun setFilter(memberId: Long, status: Int?) {
        this.memberId = memberId
        this.status = status
        refresh()
    }

    /**
     * Fixed at 20 rows per request, overriding the base class value.
     */
    override val pageSize: Int get() = 20

    override fun createSubscription(): Subscription {
        return SkinService.fetchRecordList(memberId, status, page, pageSize, listOf(0))
                .subscribe(object : ProgressSubscriber<PagedListResponse<SkinRecordListEntity>?>(activity) {

                    override fun onNext(response: PagedListResponse<SkinRecordListEntity>?) {
                        onResponse(response)
                    }

                    private fun onResponse(response: PagedListResponse<SkinRecordListEntity>?) {
                        handleResult(response?.items, response?.paginator?.totalCount ?: 0)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // Errors go to the value returned by netWorkErrorObserver, with an empty
                        // string when there is no message.
                        netWorkErrorObserver().setValue(e?.message ?: "")
                    }
                })
    }

}
