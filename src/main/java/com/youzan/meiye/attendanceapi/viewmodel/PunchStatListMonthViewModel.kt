/*
 * Loads department attendance stats per month for the list screen, one page of 20 at a time,
 * through the stat repository's month query. It uses deptId, the startDate to endDate range and
 * the base class's current page. Each reply's total count goes to totalCount and, with the items,
 * to onDataLoaded. Errors go to onLoadFailed. The caller sets the department and range before a
 * load.
 */
package com.youzan.meiye.attendanceapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.attendanceapi.Repositories
import com.youzan.meiye.attendanceapi.model.data.DeptStatItemForMonthEntity
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import rx.Subscription

class PunchStatListMonthViewModel(activity: Activity): BaseListViewModel<DeptStatItemForMonthEntity>(activity){
    /**
     * -1 and zero until the caller assigns the chosen department and range before a load.
     */
    var deptId = -1
    var startDate: Long = 0L
    var endDate: Long = 0L
    val totalCount = MutableLiveData<Int>()

    override fun getPageSize2(): Int = 20

    override fun createSubscription(): Subscription {
        return Repositories.getDeptStatRepository().loadMonthStats(startDate, endDate, deptId, page, getPageSize2())
            .subscribe(object : SilentSubscriber() {
                override fun onNext(t: Any?) {
                    onResponse(t as PagedListResponse<DeptStatItemForMonthEntity>?)
                }

                fun onResponse(response: PagedListResponse<DeptStatItemForMonthEntity>?) {
                    // Without a response or paginator the total is 0, which both totalCount and
                    // onDataLoaded then receive.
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
