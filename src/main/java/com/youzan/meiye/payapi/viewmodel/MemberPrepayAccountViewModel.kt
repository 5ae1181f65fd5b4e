/*
 * Loads a member's prepay accounts page by page through the base list view model, making sure the
 * first page always contains a default account. setAccountId stores the id and refreshes. The base
 * class then calls createSubscription, which requests the current page using pageSize. The
 * subscriber hands the items and the total count to handleResult, or pushes the failure message to
 * netWorkErrorObserver.
 */
package com.youzan.meiye.payapi.viewmodel

import android.app.Activity
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.payapi.service.PayService
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber
import rx.Subscription

class MemberPrepayAccountViewModel(activity: Activity) : BaseListViewModel<PrepayAccountEntity>(activity) {

    private var accountId: Long = 0L
    /**
     * Page size for every request here, returned by pageSize below.
     */
    private var pageLimit = 50

    /**
     * accountId starts at 0 until this is called, and refresh reloads the list with the new id.
     */
    fun setAccountId(accountId: Long) {
        this.accountId = accountId
        refresh()
    }

    override fun createSubscription(): Subscription {
        return PayService.getPrepayAccounts(page, pageSize, accountId).subscribe(object : NetSubscriber<PagedListResponse<PrepayAccountEntity>?>(activity) {

            override fun onFailure(e: NetException?) {
                super.onFailure(e)
                netWorkErrorObserver().setValue(e?.message)
            }

            override fun onNext(t: PagedListResponse<PrepayAccountEntity>?) {
                var items = t?.items
                // the first page gets the default account when it has none
                if (page <= 1) {
                    if (items == null) {
                        items = ArrayList()
                    }
                    // The default account is inserted at index 0 only when no non-null entry is
                    // already marked as default, so a default sent by the server is not added
                    // twice.
                    if (items.find { it != null && it.isDefault } == null) {
                        items.add(0, PrepayAccountEntity.getDefaultAccount())
                    }
                }
                // A missing paginator counts as a total of 0. On the first page the list is never
                // null here and holds at least one default entry, but a later page may pass null
                // items.
                handleResult(items, t?.paginator?.totalCount ?: 0)
            }
        })
    }

    override val pageSize: Int
        get() = pageLimit
}
