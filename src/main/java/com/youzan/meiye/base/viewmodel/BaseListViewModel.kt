package com.youzan.meiye.base.viewmodel

import android.app.Activity
import android.arch.lifecycle.m

import rx.j

abstract class BaseListViewModel<T>(activity: Activity) : BaseViewModel(activity) {

    protected val items = m<List<T>>()
    protected val moreItems = m<List<T>>()
    protected val hasMore = m<Boolean>()
    protected var page = 1

    val itemsLiveData: m<List<T>>
        get() = items

    val moreItemsLiveData: m<List<T>>
        get() = moreItems

    val hasMoreLiveData: m<Boolean>
        get() = hasMore

    open val pageSize: Int
        get() = 10

    protected abstract fun createSubscription(): j

    fun refresh() {
        page = 1
        subscriptions.a(createSubscription())
    }

    fun loadMore() {
        // page is advanced before the request, so createSubscription reads the page being fetched.
        page++
        subscriptions.a(createSubscription())
    }

    /**
     * hasMore is true while more rows exist past the pages loaded; with pageSize 10, page 2 and
     * totalCount 25 it is true, with totalCount 20 it is false.
     */
    protected open fun handleResult(list: List<T>?, totalCount: Int) {
        hasMore.b(totalCount > pageSize * page)
        // Page 1 replaces the whole list through items; any later page is posted to moreItems so
        // observers can append it.
        if (page <= 1) {
            items.b(list)
        } else {
            moreItems.b(list)
        }
    }

    protected open fun clearNetworkError() {
        networkErrorLiveData.b("")
    }

    companion object
}
