package com.youzan.meiye.datacenterapi.api2

import com.youzan.meiye.base.network.response.PlainResponse
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.core.model.datacenter.DataAccumulatedEntity
import com.youzan.meiye.core.model.datacenter.DataSetNumberEntity
import com.youzan.meiye.core.model.datacenter.DataSetPieEntity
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
    fun getCenterTrend(@Query("json") json: String): Observable<PlainResponse<PagedListResponse<DataCenterChartEntity>>>

    /**
     * 某天的营业数据（收入汇总与扩展数据）
     */
    @GET("mei/dashboard/center/set_number")
    fun getSetNumber(@Query("json") json: String): Observable<PlainResponse<DataSetNumberEntity>>

    /**
     * 某天的饼图数据（客流、会员卡、支付方式、预约、服务单）
     */
    @GET("mei/dashboard/center/set_pie")
    fun getSetPie(@Query("json") json: String): Observable<PlainResponse<DataSetPieEntity>>

    /**
     * 门店累计数据（卡会员、售卡、在售服务与商品）
     */
    @GET("mei/dashboard/center/accumulated")
    fun getAccumulated(@Query("json") json: String): Observable<PlainResponse<DataAccumulatedEntity>>
}
