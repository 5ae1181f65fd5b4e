/*
 * Pages through service log search results for the list base class. searchByMember narrows the
 * shared filter and restarts loading through refresh. After that, createSubscription sends that
 * filter to searchServiceLogs for each page.
 */
package com.youzan.meiye.memberapi.viewmodel.servicelog

import android.app.Activity

import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.ServiceLogEntity
import com.youzan.meiye.memberapi.model.ServiceLogFilterEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

import rx.Subscription

class ServiceLogViewModel(activity: Activity) : BaseListViewModel<ServiceLogEntity>(activity) {

    private val filter = ServiceLogFilterEntity()

    override fun createSubscription(): Subscription {
        // Only paging is rewritten per request, so the memberId and logType set by searchByMember
        // stay on the filter for all later pages and refreshes.
        filter.pageSize = pageSize
        filter.pageNo = page
        return MeiyeMember.get().serviceLogClient
                .searchServiceLogs(filter)
                .subscribe(object : ProgressSubscriber<PagedListResponse<ServiceLogEntity>?>(activity) {
                    override fun onNext(response: PagedListResponse<ServiceLogEntity>?) {
                        handleResult(response?.items, response?.paginator?.totalCount ?: 0)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // The posted message may be null when the exception or its message is
                        // null.
                        networkErrorLiveData.setValue(e?.message)
                    }
                })
    }

    fun searchByMember(memberId: Long) {
        filter.memberId = memberId
        filter.logType = 1
        refresh()
    }

}
