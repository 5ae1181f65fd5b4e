/*
 * Lists services for a tech from a ChoiceServiceByTechRequest supplied through setRequest, in
 * pages of 20. setRequest stores the request and refreshes. Each createSubscription then writes
 * the current page and page size into that same object and calls ServiceApi.chooseServiceByTech.
 * Results go to handleResult with the paginator's total count. Failures appear in an error dialog,
 * and the base network error is cleared.
 */
package com.youzan.meiye.goodsapi.viewmodel

import android.app.Activity
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.goodsapi.api.ServiceApi
import com.youzan.meiye.goodsapi.model.rebuild.TechServiceListEntity
import com.youzan.meiye.goodsapi.model.service.ChoiceServiceByTechRequest
import com.youzan.mobile.zannet.dialog.ErrorDialogHelper
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import rx.Subscription

class TechServiceListViewModel(context: Activity): BaseListViewModel<TechServiceListEntity>(context){
    /**
     * Must be assigned through setRequest before the first load; createSubscription() reads it and
     * throws if it is still uninitialised.
     */
    private lateinit var mRequestEntity: ChoiceServiceByTechRequest

    /**
     * The caller's object is kept by reference, not copied. Later loads change its page and
     * pageSize, and the caller sees those changes.
     */
    fun setRequest(request: ChoiceServiceByTechRequest){
        mRequestEntity = request
        refresh()
    }

    /**
     * Twenty items per page, written into the request on every load.
     */
    override val pageSize: Int
        get() = 20

    override fun createSubscription(): Subscription {
        // Set on every load so that each request follows the base class's current page.
        mRequestEntity.page = page
        mRequestEntity.pageSize = pageSize
        return ServiceApi.chooseServiceByTech(mRequestEntity)
                .subscribe(object : SilentSubscriber<PagedListResponse<TechServiceListEntity>>() {
                    override fun onNext(t: PagedListResponse<TechServiceListEntity>?) {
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
