/*
 * Lists member rights page by page using the criteria held in mFilter. createSubscription copies
 * the current page and pageSize into mFilter, then passes its department ids, user id, status and
 * type to listMemberRights, replacing a null in the last three with 0. The response's total count
 * is published to totalCount and its items go to handleResult. Errors show a dialog through
 * ErrorDialogHelper and set netWorkErrorObserver.
 */
package com.youzan.meiye.memberapi.viewmodel.right

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.memberapi.MemberApi
import com.youzan.meiye.memberapi.model.MemberRightCountEntity
import com.youzan.meiye.memberapi.model.MemberRightListEntity
import com.youzan.meiye.memberapi.model.right.MemberRightFilter
import com.youzan.mobile.zannet.dialog.ErrorDialogHelper
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import rx.Subscription

class MemberRightListViewModel(activity: Activity) : BaseListViewModel<MemberRightListEntity>(activity) {

    val totalCount = MutableLiveData<Int>()

    override val pageSize: Int
        get() = 20

    /**
     * Must be assigned before the first list request, because createSubscription reads it and an
     * unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var mFilter: MemberRightFilter

    private val rightCount = MutableLiveData<MemberRightCountEntity>()

    override fun createSubscription(): Subscription {
        //记录过滤信息，页数，页大小
        mFilter.page = page
        mFilter.pageSize = pageSize
        //按过滤信息查询
        return MemberApi.getInstance().memberClient.listMemberRights(
                mFilter.selectDeptIds, mFilter.yzUid ?: 0L, mFilter.rightStatus
                ?: 0, mFilter.rightType ?: 0, page, pageSize)
                .subscribe(object : SilentSubscriber<PagedListResponse<MemberRightListEntity>>() {
                    override fun onNext(response: PagedListResponse<MemberRightListEntity>?) {
                        handleResponse(response)
                    }

                    fun handleResponse(response: PagedListResponse<MemberRightListEntity>?) {
                        // Computed once so that the totalCount LiveData and handleResult get the
                        // same value, which is 0 when the response or its paginator is null.
                        val totalCount = response?.paginator?.totalCount ?: 0
                        this@MemberRightListViewModel.totalCount.setValue(totalCount)
                        handleResult(response?.items, totalCount)
                    }

                    override fun onError(e: NetException?) {
                        ErrorDialogHelper.show(e, activity)
                        netWorkErrorObserver().setValue(e?.message)
                    }
                })
    }
}
