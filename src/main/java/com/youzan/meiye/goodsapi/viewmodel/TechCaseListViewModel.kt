/*
 * Loads pages of tech cases through TechCaseRepository and feeds each page's items and total count
 * to handleResult. One TechCaseRequest is kept for all loads, and its page and page size are
 * overwritten from BaseListViewModel before every request. Failures appear in an error dialog and
 * the base network error is cleared rather than posted. The SilentSubscriber shows no progress
 * indicator.
 */
package com.youzan.meiye.goodsapi.viewmodel

import android.app.Activity
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.goodsapi.api.TechCaseRepository
import com.youzan.meiye.goodsapi.model.rebuild.techcase.TechCaseListEntity
import com.youzan.meiye.goodsapi.model.rebuild.techcase.TechCaseRequest
import com.youzan.mobile.zannet.dialog.ErrorDialogHelper
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import rx.Subscription

class TechCaseListViewModel(activity: Activity): BaseListViewModel<TechCaseListEntity>(activity) {
    /**
     * The same object is reused for every load. Nothing here sets its fields other than page and
     * pageSize.
     */
    private var request: TechCaseRequest = TechCaseRequest()

    override fun createSubscription(): Subscription {
        request.page = page
        request.pageSize = pageSize
        return TechCaseRepository.getTechCaseList(request)
                .subscribe(object : SilentSubscriber<PagedListResponse<TechCaseListEntity>>() {
                    override fun onNext(t: PagedListResponse<TechCaseListEntity>?) {
                        // A missing response or paginator gives handleResult a null list and a
                        // total of 0.
                        handleResult(t?.items, t?.paginator?.totalCount?: 0)
                    }

                    override fun onError(e1: NetException?) {
                        ErrorDialogHelper.show(e1, activity)
                        // The dialog reports the failure, so the base error state is cleared
                        // instead of being set.
                        clearNetworkError()
                    }

                })
    }
}
