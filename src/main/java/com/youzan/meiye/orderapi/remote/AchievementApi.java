/*
 * Retrofit declarations for the staff performance and commission endpoints. Queries use GET with
 * the JSON request in the "json" query parameter, while changes and calculations use form-encoded
 * POST with the JSON in a "json" field. Every method emits a PlainResponse envelope for the caller
 * to unwrap.
 */
package com.youzan.meiye.orderapi.remote;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.orderapi.model.achievement.AchievementItemEntity;
import com.youzan.meiye.orderapi.model.achievement.AchievementSettingEntity;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface AchievementApi {

    //工作人员业绩查询接口
    @GET("mei/commission/getPerformance")
    Observable<PlainResponse<List<AchievementItemEntity>>> getPerformance(@Query("json") String json);

    /**
     * Takes no parameters, so the request carries no JSON payload.
     */
    @GET("mei/commission/getCommissionGlobalSettings")
    Observable<PlainResponse<AchievementSettingEntity>> getGlobalSettings();

    //修改订单工作人员业绩
    @FormUrlEncoded
    @POST("mei/order/updateStaffAndPerformance")
    Observable<PlainResponse<Boolean>> updateStaffAndPerformance(@Field("json") String json);

    @FormUrlEncoded
    @POST("mei/commission/calculatePerformance")
    Observable<PlainResponse<AchievementItemEntity>> calculatePerformance(@Field("json") String json);

}
