/*
 * Fetches data-center summaries, trend charts, per-day figures and store totals as RxJava
 * Observables. Each method serializes its input with Gson into one JSON string, gets a service
 * from NetSZServiceFactory at call time, and composes ResponseTransformer so that the stream emits
 * the typed entity. Summary and chart take the dashboard DataCenterFilter. The per-day number and
 * pie queries take the core model's filter, which is imported as DayFilter to keep the two
 * same-named classes apart.
 */
package com.youzan.meiye.datacenterapi.api

import com.google.gson.Gson
import com.youzan.meiye.base.network.NetSZServiceFactory
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.network.transformer.ResponseTransformer
import com.youzan.meiye.core.model.datacenter.DataAccumulatedEntity
import com.youzan.meiye.core.model.datacenter.DataSetNumberEntity
import com.youzan.meiye.core.model.datacenter.DataSetPieEntity
import com.youzan.meiye.core.model.datacenter.DataCenterFilter as DayFilter
import com.youzan.meiye.datacenterapi.model.dashboard.DataCenterChartEntity
import com.youzan.meiye.datacenterapi.model.dashboard.DataCenterFilter
import com.youzan.meiye.datacenterapi.model.dashboard.DataCenterSummaryEntity
import com.youzan.meiye.datacenterapi.api2.DataCenterApi as DataCenterService
import com.youzan.mobile.zannet.NetServiceFactory
import rx.Observable

/**
 * @Package com.youzan.meiye.datacenterapi.api
 * @ClassName: DataCenterApi
 * @Description: 数据中心的数据接口
 */
object DataCenterApi {

    private val dataCenterService by lazy {
        NetServiceFactory.getInstance()
                .createRetrofit("https://api.example/api/gw/")
                .create(DataCenterService::class.java)
    }

    /**
     * 获取数据中心的基本数据
     */
    fun getDataCenterSummary(filter: DataCenterFilter): Observable<DataCenterSummaryEntity> {
        val content = Gson().toJson(filter)
        // A service is requested from the factory on every call, so whether instances are reused
        // depends on the factory rather than on this object.
        return NetSZServiceFactory.createService(DataCenterService::class.java)
                .getCenterSituation(content)
                .compose(ResponseTransformer())
    }

    /**
     * 获取数据中心的图表数据
     */
    fun getDataCenterChart(filter: DataCenterFilter): Observable<PagedListResponse<DataCenterChartEntity>> {
        val content = Gson().toJson(filter)
        // The chart endpoint returns a PagedListResponse of DataCenterChartEntity, one list for
        // the whole filter, while the summary above returns a single entity.
        return NetSZServiceFactory.createService(DataCenterService::class.java)
                .getCenterTrend(content)
                .compose(ResponseTransformer())
    }

    /**
     * 获取某天（或某段日期）的营业数据
     */
    fun getDataSetNumber(filter: DayFilter): Observable<DataSetNumberEntity> {
        // DayFilter may describe one day or a date range. It is serialized whole and passed
        // straight to the service.
        return NetSZServiceFactory.createService(DataCenterService::class.java)
                .getSetNumber(Gson().toJson(filter))
                .compose(ResponseTransformer())
    }

    /**
     * 获取某天（或某段日期）的饼图数据
     */
    fun getDataSetPie(filter: DayFilter): Observable<DataSetPieEntity> {
        return NetSZServiceFactory.createService(DataCenterService::class.java)
                .getSetPie(Gson().toJson(filter))
                .compose(ResponseTransformer())
    }

    /**
     * 获取门店的累计数据（与日期无关）
     */
    fun getDataAccumulated(deptId: Long): Observable<DataAccumulatedEntity> {
        // No filter class exists for this query, so a one-entry map is serialized instead. For
        // example, deptId 42 becomes the body {"deptId":42}.
        return NetSZServiceFactory.createService(DataCenterService::class.java)
                .getAccumulated(Gson().toJson(mapOf("deptId" to deptId)))
                .compose(ResponseTransformer())
    }
}
