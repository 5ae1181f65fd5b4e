/*
 * Holds paged list state for subclasses. refresh resets page to 1 and loadMore increments it, and
 * each then adds the subscription from createSubscription, which reads page. handleResult
 * publishes the first page to items and later pages to moreItems.
 */
package com.youzan.meiye.base.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import rx.Subscription

abstract class BaseListViewModel<T>(activity: Activity) : BaseViewModel(activity) {

    protected val items = MutableLiveData<List<T>>()
    protected val moreItems = MutableLiveData<List<T>>()
    protected val hasMore = MutableLiveData<Boolean>()
    protected var page = 1

    val itemsLiveData: MutableLiveData<List<T>>
        get() = items

    val moreItemsLiveData: MutableLiveData<List<T>>
        get() = moreItems

    val hasMoreLiveData: MutableLiveData<Boolean>
        get() = hasMore

    open val pageSize: Int
        get() = 10

    protected abstract fun createSubscription(): Subscription

    fun refresh() {
        page = 1
        subscriptions.add(createSubscription())
    }

    fun loadMore() {
        page++
        subscriptions.add(createSubscription())
    }

    protected open fun handleResult(list: List<T>?, totalCount: Int) {
        // With totalCount 25 and pageSize 10, page 2 gives 25 > 20, so more remain; page 3 gives
        // 25 > 30, so none remain.
        hasMore.setValue(totalCount > pageSize * page)
        if (page <= 1) {
            items.setValue(list)
        } else {
            moreItems.setValue(list)
        }
    }

    protected open fun clearNetworkError() {
        networkErrorLiveData.setValue("")
    }

    companion object
}
