/*
 * Loads the data-center summary and chart for the current filter and publishes each result through
 * its own LiveData. updateFilter stores the filter and calls refresh, which fetches the summary.
 * The chart request starts only after a summary arrives, so the two requests run one after the
 * other. Both requests read mFilter, so updateFilter must run before refresh or loadChart, or the
 * lateinit access throws. Each request's subscription is added to the inherited subscriptions
 * collection.
 */
package com.youzan.meiye.datacenterapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.datacenterapi.api.DataCenterApi
import com.youzan.meiye.datacenterapi.model.dashboard.DataCenterChartEntity
import com.youzan.meiye.datacenterapi.model.dashboard.DataCenterFilter
import com.youzan.meiye.datacenterapi.model.dashboard.DataCenterSummaryEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

/**
 * 数据中心 model
 */
class DataCenterViewModel(activity: Activity) : BaseViewModel(activity) {
    val summaryLiveData = MutableLiveData<DataCenterSummaryEntity>()
    val chartLiveData = MutableLiveData<List<DataCenterChartEntity>>()

    /**
     * Set only through updateFilter; every request reads the latest value at the moment it is
     * sent.
     */
    lateinit var mFilter: DataCenterFilter
        private set

    //筛选切换，加载数据
    fun updateFilter(filter: DataCenterFilter) {
        mFilter = filter
        refresh()
    }

    //刷新，加载数据
    fun refresh() {
        loadSummary()
    }

    //请求概览数据
    private fun loadSummary() {
        subscriptions.add(
                DataCenterApi.getDataCenterSummary(mFilter).subscribe(object : ProgressSubscriber<DataCenterSummaryEntity>(activity) {

                    override fun onNext(t: DataCenterSummaryEntity?) {
                        summaryLiveData.setValue(t)
                        // Chaining here means a failed summary never requests the chart, so
                        // chartLiveData keeps whatever value it held before.
                        loadChart()
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // A null exception posts a null message.
                        networkErrorLiveData.setValue(e?.message)
                    }
                })
        )
    }

    //请求图表数据
    fun loadChart() {
        subscriptions.add(
                DataCenterApi.getDataCenterChart(mFilter).subscribe(object : ProgressSubscriber<PagedListResponse<DataCenterChartEntity>>(activity) {
                    override fun onNext(t: PagedListResponse<DataCenterChartEntity>?) {
                        // A null response posts a null list, the same value an error posts.
                        chartLiveData.setValue(t?.items)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // Clears the chart on failure so observers do not keep showing data from
                        // an earlier filter.
                        chartLiveData.setValue(null)
                    }
                })
        )
    }

}
