/*
 * Drives a paged, filterable and sortable member list. Each public action updates the shared
 * filterEntity (page number, keyword, sort or full-member flag), sets a debounce delay and calls
 * requestList. requestList clears earlier subscriptions and then issues one filter request.
 * Results post the raw response, a has-more flag and a loading flag, and loading is raised only
 * for first-page requests. The full-member choice is kept outside filterEntity so that it survives
 * applyFilter replacing the entity.
 */
package com.youzan.meiye.memberapi.viewmodel.info

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.memberapi.model.MemberListFilterEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class MemberListViewModel(activity: Activity) : BaseViewModel(activity) {
    val listLiveData = MutableLiveData<SimpleListResponse<MemberListEntity>?>()
    val hasMoreLiveData = MutableLiveData<Boolean>()
    val loadingLiveData = MutableLiveData<Boolean>()
    /**
     * Most methods change this object in place. Only applyFilter replaces it, and only this class
     * can do so.
     */
    var filterEntity: MemberListFilterEntity = MemberListFilterEntity(1, 20)
        private set
    /**
     * Set to 300 by search and to 0 by every other action before requestList reads it.
     */
    private var debounceMillis: Long = 0
    private var fullMemberFilter: Int? = null

    private fun requestList() {
        // Clears everything held in the base class's subscriptions before adding the new request,
        // not just earlier list loads.
        cancelRequests()
        if (filterEntity.pageNo == 1) {
            loadingLiveData.value = true
        }
        subscriptions.add(
                MeiyeMember.get().memberApi.filterMembers(filterEntity)
                        .debounce(debounceMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(object : SilentSubscriber<SimpleListResponse<MemberListEntity>?>() {
                            override fun onNext(response: SimpleListResponse<MemberListEntity>?) {
                                // Example: total 45 and size 20 give 45 > 40 at page 2, so there
                                // are more; at page 3, 45 > 60 is false. A null response also
                                // counts as having more.
                                hasMoreLiveData.value = response == null
                                        || response.total > response.page * response.size
                                listLiveData.value = response
                                loadingLiveData.value = false
                            }

                            override fun onError(e: NetException?) {
                                // No superclass call is made, so only the message and the cleared
                                // loading flag report the failure.
                                networkErrorLiveData.value = e?.message
                                loadingLiveData.value = false
                            }
                        })
        )
    }

    /**
     * The value is stored in two places. fullMemberFilter survives applyFilter, while filterEntity
     * carries the value to the next request. This call sends no request of its own.
     */
    fun setFullMember(fullMember: Int?) {
        fullMemberFilter = fullMember
        filterEntity.fullMember = fullMember
    }

    fun nextPage() {
        // The page advances before the request, so it stays advanced even if the request fails.
        ++filterEntity.pageNo
        debounceMillis = 0
        requestList()
    }

    fun search(keyword: String) {
        resetPageNo()
        filterEntity.keyword = keyword
        // The response is held for 300 ms on the main thread before it is posted.
        debounceMillis = 300
        requestList()
    }

    fun reload() {
        resetPageNo()
        debounceMillis = 0
        requestList()
    }


    fun clearKeyword() {
        // Clearing the keyword also goes back to page 1 through reload.
        filterEntity.keyword = ""
        reload()
    }


    fun resetPageNo() {
        filterEntity.pageNo = 1
    }

    val orderByType: Int
        get() = filterEntity.orderByType

    fun sortBy(orderByType: Int, isDesc: Boolean) {
        filterEntity.orderByType = orderByType
        // Order type 3 sorts in the opposite direction
        val desc = if (orderByType == 3) !isDesc else isDesc
        // Descending is stored as 0 and ascending as 1. Example: orderByType 3 with isDesc true
        // flips desc to false, so 1 is stored.
        filterEntity.desc = if (desc) 0 else 1
        resetPageNo()
        debounceMillis = 0
        requestList()
    }

    fun applyFilter(entity: MemberListFilterEntity) {
        resetPageNo()
        debounceMillis = 0
        filterEntity = entity
        // The first resetPageNo changed the old entity. This second call sets the new entity back
        // to page 1 before the request.
        resetPageNo()
        applyFullMember()

        requestList()
    }

    fun cancelRequests() {
        // requestList also calls this, and callers can use it to stop pending loads.
        subscriptions.clear()
    }

    private fun applyFullMember() {
        // When no full-member choice was set, the incoming entity keeps its own fullMember value.
        if (fullMemberFilter != null) {
            filterEntity.fullMember = fullMemberFilter
        }
    }
}
