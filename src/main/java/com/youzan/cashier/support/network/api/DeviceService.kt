/*
 * Retrofit endpoints for device calls. Each posts a form-encoded body whose only field, "json",
 * holds the serialized parameter map from DeviceApi.
 */
package com.youzan.cashier.support.network.api

import com.youzan.cashier.support.network.response.DeviceResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

interface DeviceService {

    @FormUrlEncoded
    @POST("mei/device/add")
    fun addDevice(@Field("json") json: String
    ): Observable<DeviceResponse>

    @FormUrlEncoded
    @POST("mei/route/receipt/print")
    fun printReceipt(@Field("json") json: String
    ): Observable<DeviceResponse>

}
