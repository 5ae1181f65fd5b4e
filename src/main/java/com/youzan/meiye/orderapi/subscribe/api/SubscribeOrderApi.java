/*
 * Declares the Retrofit endpoints for seller-side reservation orders. They cover a count per
 * status, one search per order state (to serve, overtime, in service, canceled, unscheduled),
 * lookup by reservation numbers, detail, cancel, update and create. List results come wrapped in
 * PageListResponse and single results in PlainResponse. Reads and cancel send their JSON string as
 * the "json" query parameter, while update and create post it as a form-encoded "json" field.
 */
package com.youzan.meiye.orderapi.subscribe.api;

import com.youzan.meiye.base.network.response.PageListResponse;
import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeDeptListEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity;
import com.youzan.meiye.orderapi.subscribe.model.result.AddSubscribeResult;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SubscribeOrderApi {
    /**
     * Returns the per-status counts as a list of SubscribeDeptListEntity inside a
     * PageListResponse, using the same JSON query convention as the searches.
     */
    @GET("mei/reserve/seller/count_by_status")
    Observable<PageListResponse<List<SubscribeDeptListEntity>>> countByStatus(@Query("json") String json);

    /**
     * 待服务
     */
    @GET("mei/reserve/seller/v4/search_to_serve_order")
    Observable<PageListResponse<List<SubscribeEntity>>> searchToServeOrderV4(@Query("json") String json);

    /**
     * 根据预约号列表获取预约数据
     */
    @GET("mei/reserve/seller/list_by_reserve_nos")
    Observable<PageListResponse<List<SubscribeEntity>>> listByReserveNos(@Query("json") String json);

    /**
     * 待服务 @deprecated 待废弃
     */
    @Deprecated
    @GET("mei/reserve/seller/search_to_serve_order")
    Observable<PageListResponse<List<SubscribeEntity>>> searchToServeOrder(@Query("json") String json);

    /**
     * 超时
     */
    @GET("mei/reserve/seller/search_overtime_order")
    Observable<PageListResponse<List<SubscribeEntity>>> searchOvertimeOrder(@Query("json") String json);

    /**
     * 服务中
     */
    @GET(" mei/reserve/seller/search_in_service_reserve")
    Observable<PageListResponse<List<SubscribeEntity>>> searchInServiceReserve(@Query("json") String json);

    /**
     * 已取消
     */
    @GET("mei/reserve/seller/search_canceled_order")
    Observable<PageListResponse<List<SubscribeEntity>>> searchCanceledOrder(@Query("json") String json);

    /**
     * 待排班
     */
    @GET("mei/reserve/seller/search_unschedule_order")
    Observable<PageListResponse<List<SubscribeEntity>>> searchUnscheduleOrder(@Query("json") String json);

    /**
     * 预约详情
     */
    @GET("mei/reserve/seller/get_detail")
    Observable<PlainResponse<SubscribeEntity>> getDetail(@Query("json") String json);

    /**
     * 取消预约单
     */
    @GET("mei/reserve/seller/cancel_reserve")
    Observable<PlainResponse<Object>> cancelReserve(@Query("json") String json);

    /**
     * 更新预约单
     */
    @FormUrlEncoded
    @POST("mei/reserve/seller/update_reserve")
    Observable<PlainResponse<Object>> updateReserve(@Field("json") String json);

    /**
     * 创建预约单
     */
    @FormUrlEncoded
    @POST("mei/reserve/seller/create_reserve")
    Observable<PlainResponse<AddSubscribeResult>> createReserve(@Field("json") String json);
}
