/*
 * Loads department attendance stats per day for the list screen, one page at a time.
 * createSubscription asks the stat repository for deptId, the startDate to endDate range, the base
 * class's current page and a page size of 20. The reply's total count is published through
 * totalCount for observers and, with the items, passed to onDataLoaded. A network error goes to
 * onLoadFailed instead. deptId and both dates must be set before a load.
 */
package com.youzan.meiye.attendanceapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.attendanceapi.Repositories
import com.youzan.meiye.attendanceapi.model.data.DeptStatItemForDayEntity
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import rx.Subscription

class PunchStatListDayViewModel(activity: Activity): BaseListViewModel<DeptStatItemForDayEntity>(activity) {

    /**
     * -1 and zero until the caller assigns the chosen department and range before a load.
     */
    var deptId = -1
    var startDate: Long = 0L
    var endDate: Long = 0L
    val totalCount = MutableLiveData<Int>()

    override fun getPageSize2(): Int = 20

    override fun createSubscription(): Subscription {
        return Repositories.getDeptStatRepository().loadDayStats(startDate, endDate, deptId, page, getPageSize2())
            .subscribe(object : SilentSubscriber() {
                override fun onNext(t: Any?) {
                    onResponse(t as PagedListResponse<DeptStatItemForDayEntity>?)
                }

                fun onResponse(response: PagedListResponse<DeptStatItemForDayEntity>?) {
                    // A null response or a null paginator counts as 0, so after any reply
                    // totalCount holds a number, never null.
                    val total = response?.paginator?.totalCount ?: 0
                    totalCount.value = total
                    onDataLoaded(response?.items, total)
                }

                override fun onError(e: NetException?) {
                    super.onError(e)
                    onLoadFailed()
                }
            })
    }
}
