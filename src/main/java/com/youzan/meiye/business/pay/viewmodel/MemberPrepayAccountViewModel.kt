/*
 * Loads a member's prepaid accounts page by page on top of BaseListViewModel. reloadForMember
 * stores the member and the default flag and then calls refresh. For each page, createSubscription
 * requests pageSize items and passes them, with the total, to handleResult. Failures post their
 * message to netWorkErrorObserver.
 */
package com.youzan.meiye.business.pay.viewmodel

import android.app.Activity
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.payapi.service.PayService
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Subscription

class MemberPrepayAccountViewModel(activity: Activity) : BaseListViewModel<PrepayAccountEntity>(activity) {

    /**
     * Stays 0 until loadForMember or reloadForMember sets it.
     */
    private var memberId = 0L
    private var accountPageSize = 50
    private var addDefaultAccount = true

    fun loadForMember(memberId: Long) {
        reloadForMember(memberId, true)
    }

    fun reloadForMember(memberId: Long, addDefault: Boolean) {
        // Both fields must be set before refresh, because createSubscription reads them.
        this.memberId = memberId
        this.addDefaultAccount = addDefault
        refresh()
    }

    override val pageSize: Int
        get() = accountPageSize

    override fun createSubscription(): Subscription {
        return PayService.getPrepayAccounts(page, pageSize, memberId)
                .subscribe(object : ProgressSubscriber<PagedListResponse<PrepayAccountEntity>>(activity) {
                    override fun onNext(response: PagedListResponse<PrepayAccountEntity>?) {
                        handlePageResponse(response)
                    }

                    fun handlePageResponse(response: PagedListResponse<PrepayAccountEntity>?) {
                        // A null response yields an empty list, so page one with the flag set then
                        // holds only the default account.
                        val items = response?.items ?: mutableListOf()
                        // On the first page, prepend the default account if none is marked as default
                        if (page <= 1 && addDefaultAccount) {
                            var hasDefault = false
                            // Null elements count as not default. Example: on page one, three
                            // accounts with none default become four, with the default first; if
                            // one is default, the list is unchanged.
                            items.forEach { hasDefault = it?.isDefault == true || hasDefault }
                            if (!hasDefault) {
                                items.add(0, PrepayAccountEntity.getDefaultAccount())
                            }
                        }
                        // The total is 0 when the response or paginator is null, and the inserted
                        // default is not counted in it.
                        handleResult(items, response?.paginator?.totalCount ?: 0)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        netWorkErrorObserver().value = e?.message
                    }
                })
    }
}
