/*
 * Loads staff of one shop a page at a time into the inherited list state, sending optional role id
 * and enabled values with each request.
 */
package com.youzan.meiye.accountapi.viewmodel.staff

import android.app.Activity
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import rx.Subscription

class StaffListViewModel(activity: Activity) : BaseListViewModel<RoleStaffEntity>(activity) {
    private var shopId: Long? = null
    private var enabled: Boolean? = null
    private var roleId: Int? = null

    /**
     * Each request asks for the current page at 20 items.
     */
    override val pageSize: Int
        get() = 20

    override fun createSubscription(): Subscription {
       // shopId must be set before this runs, because !! throws when it is null. Unset roleId and
       // enabled are sent as null.
       return AccountManager.getInstance().settingRepository.getAllStaff(shopId!!, roleId, enabled, page, pageSize)
                .subscribe(object : SilentSubscriber<PagedListResponse<RoleStaffEntity>>(){
                    override fun onNext(t: PagedListResponse<RoleStaffEntity>?) {
                        val items = t?.items
                        // This passes the server's total count rather than the page size, falling
                        // back to 0 when the response or its paginator is null.
                        val total = t?.paginator?.totalCount ?: 0
                        handleResult(items, total)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        clearNetworkError()
                    }
                })
    }
}
