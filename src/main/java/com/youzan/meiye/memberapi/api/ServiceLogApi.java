/*
 * Declares Retrofit GET calls that read service log entries, each sending its whole request as one
 * json query string and emitting the parsed response.
 */
package com.youzan.meiye.memberapi.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.PagedListResponse;
import com.youzan.meiye.memberapi.model.ServiceLogEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ServiceLogApi {

    @GET("mei/servicelog/list")
    Observable<PlainResponse<PagedListResponse<ServiceLogEntity>>> listServiceLogs(
            @Query("json") String json);

    /**
     * Same parameter and result types as listServiceLogs; only the server path differs.
     */
    @GET("mei/servicelog/seller/list")
    Observable<PlainResponse<PagedListResponse<ServiceLogEntity>>> listSellerServiceLogs(
            @Query("json") String json);

    @GET("mei/servicelog/get")
    Observable<PlainResponse<ServiceLogEntity>> getServiceLog(
            @Query("json") String json);


}
