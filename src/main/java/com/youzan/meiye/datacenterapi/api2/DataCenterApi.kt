package com.youzan.meiye.datacenterapi.api2

import com.youzan.meiye.base.network.response.PlainResponse
import com.youzan.meiye.base.network.response.SimpleListResponse2
import com.youzan.meiye.datacenterapi.model.dashboard.DataCenterChartEntity
import com.youzan.meiye.datacenterapi.model.dashboard.DataCenterSummaryEntity
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

/**
 * 数据中心 api
 */
interface DataCenterApi {

    /**
     * 数据中心概况
     */
    @GET("mei/dashboard/center/situation")
    fun getCenterSituation(@Query("json") json: String): Observable<PlainResponse<DataCenterSummaryEntity>>

    /**
     * 数据中心趋势
     */
    @GET("mei/dashboard/center/trend")
    fun getCenterTrend(@Query("json") json: String): Observable<PlainResponse<SimpleListResponse2<DataCenterChartEntity>>>
}
