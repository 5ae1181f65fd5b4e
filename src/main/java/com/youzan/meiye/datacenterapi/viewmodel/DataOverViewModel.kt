/*
 * Fetches the business overview list for a given filter and posts its items to overviewLiveData.
 * Unlike the data-center requests, it uses a subscriber built without the activity. Each call adds
 * a new subscription, so overlapping calls may post results in the order their responses arrive.
 */
package com.youzan.meiye.datacenterapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.datacenterapi.api.BusinessApi
import com.youzan.meiye.datacenterapi.model.business.BusinessFilterEntity
import com.youzan.meiye.datacenterapi.model.business.DataOverviewEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

/**
 * 概览数据
 */
class DataOverViewModel(activity: Activity) : BaseViewModel(activity) {
    val overviewLiveData = MutableLiveData<List<DataOverviewEntity>>()

    // 请求概览数据
    fun loadOverview(filter: BusinessFilterEntity) {
        subscriptions.add(
                BusinessApi.getDataOverview(filter).subscribe(object : SilentSubscriber<PagedListResponse<DataOverviewEntity>>() {

                    override fun onNext(t: PagedListResponse<DataOverviewEntity>?) {
                        // A null response posts a null list.
                        overviewLiveData.setValue(t?.items)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // Posts an empty string instead of the exception message, so observers
                        // learn that a failure happened but get no detail.
                        networkErrorLiveData.setValue("")
                    }
                })
        )
    }

}
