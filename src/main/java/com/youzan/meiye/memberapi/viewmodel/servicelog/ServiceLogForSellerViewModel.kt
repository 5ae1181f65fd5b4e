/*
 * Loads service logs page by page for the list base class. It sends the filter to listServiceLogs
 * and reports results through handleResult, or through the network error value on failure. The
 * subscriber it uses takes no activity, unlike the one in the similar search view model.
 */
package com.youzan.meiye.memberapi.viewmodel.servicelog

import android.app.Activity

import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.ServiceLogEntity
import com.youzan.meiye.memberapi.model.ServiceLogFilterEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

import rx.Subscription

class ServiceLogForSellerViewModel(activity: Activity) : BaseListViewModel<ServiceLogEntity>(activity) {

    private val filter = ServiceLogFilterEntity()

    override fun createSubscription(): Subscription {
        // Only the paging fields are written here, so the filter keeps its default values for
        // every other field on each request.
        filter.pageSize = pageSize
        filter.pageNo = page
        return MeiyeMember.get().serviceLogClient
                .listServiceLogs(filter)
                .subscribe(object : SilentSubscriber<PagedListResponse<ServiceLogEntity>?>() {
                    override fun onNext(response: PagedListResponse<ServiceLogEntity>?) {
                        // A null response or a null paginator gives a total count of 0.
                        handleResult(response?.items, response?.paginator?.totalCount ?: 0)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        networkErrorLiveData.setValue(e?.message)
                    }
                })
    }
}
