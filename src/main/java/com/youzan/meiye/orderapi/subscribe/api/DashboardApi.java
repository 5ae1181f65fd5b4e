/*
 * Declares the Retrofit endpoints for the seller's reservation dashboard. Two calls load the
 * panel: one returns pieces grouped by start time, the other groups them by resource. Two more
 * calls run checks before booking, one on a technical resource and one on a reservation time.
 * Every call sends all of its parameters as one JSON string in the "json" query parameter and
 * returns an rx Observable that emits a PlainResponse.
 */
package com.youzan.meiye.orderapi.subscribe.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.orderapi.subscribe.model.PanelWithResListEntity;
import com.youzan.meiye.orderapi.subscribe.model.PanelWithoutResListEntity;
import com.youzan.meiye.orderapi.subscribe.model.result.PanelCheckTechResult;
import com.youzan.meiye.orderapi.subscribe.model.result.PanelCheckTimeResult;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit generates the implementation, and no request is sent until the returned Observable is
 * subscribed.
 */
public interface DashboardApi {
    /**
     * 获取预约面板--无资源
     */
    @GET("mei/reserve/dashboard/seller/load_base_time")
    Observable<PlainResponse<List<PanelWithoutResListEntity>>> loadBaseTime(@Query("json") String json);

    /**
     * 获取预约面板--有资源
     */
    @GET("mei/reserve/dashboard/seller/load_base_resource")
    Observable<PlainResponse<List<PanelWithResListEntity>>> loadBaseResource(@Query("json") String json);

    /**
     * 检测技术项目
     */
    @GET("mei/reserve/resource/seller/resource_check")
    Observable<PlainResponse<PanelCheckTechResult>> checkResource(@Query("json") String json);

    /**
     * 检查预约时间是否可用
     */
    @GET("mei/reserve/seller/reserve_pre_check")
    Observable<PlainResponse<PanelCheckTimeResult>> preCheckReserve(@Query("json") String json);
}
