/*
 * Wraps a gateway Retrofit service so each business-data query takes a BusinessFilterEntity and
 * returns an RxJava Observable of the typed result. Every public method follows the same path: it
 * serializes the filter with Gson into one JSON string, calls the matching service method, then
 * composes ResponseTransformer onto the stream. The only shared state is the service instance,
 * which is created once on first use and reused by all six methods.
 */
package com.youzan.meiye.datacenterapi.api

import com.google.gson.Gson
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.network.transformer.ResponseTransformer
import com.youzan.meiye.datacenterapi.model.business.BusinessDataEntity
import com.youzan.meiye.datacenterapi.model.business.BusinessFilterEntity
import com.youzan.meiye.datacenterapi.model.business.DataOverviewEntity
import com.youzan.meiye.datacenterapi.model.dashboard.DashboardEntity
import com.youzan.meiye.datacenterapi.api2.BusinessApi as BusinessService
import com.youzan.mobile.zannet.NetServiceFactory
import rx.Observable

/**
 * @Package com.youzan.meiye.datacenterapi.api
 * @ClassName: BusinessApi
 * @Description: 经营数据的数据接口
 */
object BusinessApi {

    /**
     * Built on first access by Kotlin's lazy delegate, which is synchronized by default, so the
     * Retrofit instance and the service proxy are created once even when several threads call in
     * together.
     */
    private val businessService by lazy {
        NetServiceFactory.getInstance()
                .createRetrofit("https://api.example/api/gw/")
                .create(BusinessService::class.java)
    }

    /**
     * 经营数据-获取经营情况数据
     * @param entity 条件筛选数据
     */
    fun getDashboard(entity: BusinessFilterEntity): Observable<DashboardEntity> {
        // A fresh Gson serializes the whole filter, and by default Gson omits null fields, so the
        // server receives only the fields that are set.
        val content = Gson().toJson(entity)
        return businessService
                .getDashboardSituation(content)
                .compose(ResponseTransformer())
    }

    /**
     * 经营数据-获取经营情况数据
     * @param entity 条件筛选数据
     */
    fun getDeptDashboard(entity: BusinessFilterEntity): Observable<PagedListResponse<DashboardEntity>> {
        // Takes the same filter as getDashboard, but this endpoint's result is a PagedListResponse
        // of DashboardEntity rather than a single entity.
        val content = Gson().toJson(entity)
        return businessService
                .getDashboardDeptSituation(content)
                .compose(ResponseTransformer())
    }

    /**
     * 经营数据-营业数据-数据总览
     * @param entity 条件筛选数据
     */
    fun getDataOverview(entity: BusinessFilterEntity): Observable<PagedListResponse<DataOverviewEntity>> {
        // The overview is fetched through the service's getNewBench call, whose name does not
        // match this method's name.
        val content = Gson().toJson(entity)
        return businessService
                .getNewBench(content)
                .compose(ResponseTransformer())
    }

    /**
     * 经营数据-营业数据-分部统计
     * @param entity 条件筛选数据
     */
    fun getDeptBusinessData(entity: BusinessFilterEntity): Observable<PagedListResponse<BusinessDataEntity>> {
        val content = Gson().toJson(entity)
        return businessService
                .getDataDeptSituation(content)
                .compose(ResponseTransformer())
    }

    /**
     * 经营数据-营业数据-事业部统计
     * @param entity 条件筛选数据
     */
    fun getBusinessData(entity: BusinessFilterEntity): Observable<PagedListResponse<BusinessDataEntity>> {
        // Department statistics and business-unit statistics share BusinessDataEntity and the same
        // filter; they differ only in which service call they make.
        val content = Gson().toJson(entity)
        return businessService
                .getDataBusinessSituation(content)
                .compose(ResponseTransformer())
    }

    /**
     * 到店数据
     */
    fun listArrivalData(entity: BusinessFilterEntity): Observable<PagedListResponse<BusinessDataEntity>> {
        // Arrival data also uses BusinessDataEntity as its row type, so callers read it with the
        // same model as the statistics above.
        val content = Gson().toJson(entity)
        return businessService
                .getListArriveSituation(content)
                .compose(ResponseTransformer())
    }

}
