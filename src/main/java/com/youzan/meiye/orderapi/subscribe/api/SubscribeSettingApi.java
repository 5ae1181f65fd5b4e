package com.youzan.meiye.orderapi.subscribe.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.orderapi.subscribe.model.ShopReserveTimeEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeCustomSettingEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeSettingEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Every endpoint takes its parameters as one JSON string in the "json" query parameter and returns
 * an rx Observable wrapping a PlainResponse.
 */
public interface SubscribeSettingApi {

    /**
     * 店员查询预约时间设置
     *
     * @param json 参数
     */
    @GET("mei/reserve/setting/seller/get_setting")
    Observable<PlainResponse<SubscribeSettingEntity>> getSubscribeSetting(@Query("json") String json);

    /**
     * 查询预约时间只限制
     *
     * @param json 参数
     */
    @GET("mei/reserve/time/seller/get_reserve_time")
    Observable<PlainResponse<ShopReserveTimeEntity>> getReserveTime(@Query("json") String json);

    /**
     * 查询店铺时间不可预约信息
     *
     * @param json 参数
     */
    @GET("mei/reserve/time/seller/list_invalid_time_by_date")
    Observable<PlainResponse<ShopReserveTimeEntity>> listInvalidTimeByDate(@Query("json") String json);

    /**
     * 获取服务选项对应的自定义字段
     *
     * @param json 参数
     */
    @GET("mei/reserve/custom_fields/get_service_applicable_fields")
    Observable<PlainResponse<SubscribeCustomSettingEntity>> getServiceApplicableFields(@Query("json") String json);
}
