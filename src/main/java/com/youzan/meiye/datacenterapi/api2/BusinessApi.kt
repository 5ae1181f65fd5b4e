package com.youzan.meiye.datacenterapi.api2

import com.youzan.meiye.base.network.response.PlainResponse
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.datacenterapi.model.business.BusinessDataEntity
import com.youzan.meiye.datacenterapi.model.business.DataOverviewEntity
import com.youzan.meiye.datacenterapi.model.dashboard.DashboardEntity
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

/**
 * 经营数据 api
 */
interface BusinessApi {

    /**
     * 经营情况 (经营看板版)
     */
    @GET("mei/dashboard/business/situation")
    fun getDashboardSituation(@Query("json") json: String): Observable<PlainResponse<DashboardEntity>>

    /**
     * 查询分店列表 (经营看板版)
     */
    @GET("mei/dashboard/business/deptSituation")
    fun getDashboardDeptSituation(@Query("json") json: String): Observable<PlainResponse<PagedListResponse<DashboardEntity>>>

    /**
     * 员工日常工作概况
     */
    @GET("mei/data/work/newBench")
    fun getNewBench(@Query("json") json: String): Observable<PlainResponse<PagedListResponse<DataOverviewEntity>>>

    /**
     * 查询分店列表 (普通版)
     */
    @GET("mei/data/business/deptSituation")
    fun getDataDeptSituation(@Query("json") json: String): Observable<PlainResponse<PagedListResponse<BusinessDataEntity>>>

    /**
     * 经营情况 (普通版)
     */
    @GET("mei/data/business/situation")
    fun getDataBusinessSituation(@Query("json") json: String): Observable<PlainResponse<PagedListResponse<BusinessDataEntity>>>

    /**
     * 查询到店顾客列表 (普通版)
     */
    @GET("mei/data/business/listArriveSituation")
    fun getListArriveSituation(@Query("json") json: String): Observable<PlainResponse<PagedListResponse<BusinessDataEntity>>>

}
