/*
 * Loads recharge rules page by page for a list, with an optional search keyword. checkAndSearch
 * first asks the service for a status. Only when that status is 1 does it store the keyword and
 * call refresh. createSubscription fetches one page of 20. On the first page with a keyword, it
 * also looks up the rule for that keyword and puts it ahead of the page's items. Results go to
 * handleResult with the paginator's total count, and errors go to netWorkErrorObserver.
 */
package com.youzan.meiye.kaidan.viewmodel.rechargeRule

import android.app.Activity
import android.text.TextUtils
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.rechargeOrder.model.RechargeRuleEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Observable
import rx.Subscription

class RechargeRuleListViewModel(activity: Activity) : BaseListViewModel<RechargeRuleEntity>(activity) {
    private var searchKeyword: String? = null

    override val pageSize: Int
        get() = 20

    override fun createSubscription(): Subscription {
        var rechargeObservable = MeiyeOrder.get().rechargeOrderService.getRechargeRules(page, pageSize)
        // With page <= 1, both page 0 and page 1 count as the first page, so later pages never
        // repeat the pinned rule.
        if (!TextUtils.isEmpty(searchKeyword) && page <= 1) {
            // the keyword match is pinned to the top of the first page
            rechargeObservable = MeiyeOrder.get().rechargeOrderService.getRuleByAccount(searchKeyword)
                .onErrorResumeNext { Observable.just(null) }
                .flatMap {
                    // isFixed is set on the looked-up rule before it is inserted, which marks it
                    // as the pinned entry.
                    it?.isFixed = true
                    MeiyeOrder.get().rechargeOrderService.getRechargeRules(
                        page,
                        pageSize
                    ).map { r ->
                        val response = r ?: PagedListResponse()
                        if (it != null) {
                            val items = response.items ?: ArrayList()
                            response.items = items
                            // Index 0 places the keyword match ahead of every rule the page
                            // returned.
                            items.add(0, it)
                        }
                        response
                    }
                }
        }
        return rechargeObservable
            .subscribe(
                object : ProgressSubscriber<Any>(activity) {
                    override fun onNext(res: Any?) {
                        val response = res as PagedListResponse<RechargeRuleEntity>?
                        handleResponse(response)
                    }

                    fun handleResponse(response: PagedListResponse<RechargeRuleEntity>?) {
                        val list = response?.items
                        // totalCount stays 0 when the response or its paginator is null.
                        var totalCount = 0
                        if (response != null && response.paginator != null) {
                            totalCount = response.paginator.totalCount
                        }
                        handleResult(list, totalCount)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        netWorkErrorObserver().value = e?.message
                    }
                }
            )
    }

    fun checkAndSearch(searchKeyword: String?) {
        MeiyeOrder.get().rechargeOrderService.fetchStatus().subscribe(
            object : ProgressSubscriber<Any>(activity) {
                override fun onNext(res: Any?) {
                    val enabled = res as Int?
                    handleCheckResult(enabled)
                }

                fun handleCheckResult(enabled: Int?) {
                    // Any status other than 1, including null, empties the list and stops paging
                    // without storing the keyword.
                    if (enabled == null || enabled != 1) {
                        hasMore.value = false
                        items.value = null
                    } else {
                        this@RechargeRuleListViewModel.searchKeyword = searchKeyword
                        refresh()
                    }
                }

                override fun onError(e: NetException?) {
                    super.onError(e)
                    netWorkErrorObserver().value = e?.message
                }
            }
        )
    }
}
