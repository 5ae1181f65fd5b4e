/*
 * Declares the Retrofit endpoints for push: two GET calls that register or remove the device
 * token, and two form-encoded POST calls that report token info and per-message status.
 */
package com.youzan.mobile.push.remote

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse
import com.youzan.mobile.remote.response.BaseResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ZanPushApi {

    /**
     * Each map entry is sent as a URL query parameter.
     */
    @GET("kdtpartner.app.active/1.0.0/set")
    fun uploadToken(@QueryMap request: Map<String, String>): Observable<Response<SuccessOrNotResponse>>

    @GET("kdtpartner.app.active/1.0.0/delete")
    fun deleteToken(): Observable<Response<SuccessOrNotResponse>>

    @FormUrlEncoded
    @POST("youzan.pns.devicetoken.info/1.0.0/update")
    fun updateTokenInfo(@Field("deviceToken") deviceToken: String, @Field("info") info: String): Observable<Response<BaseResponse>>

    /**
     * The status field carries MessageStatus.value, for example 5 for CLICKED.
     */
    @FormUrlEncoded
    @POST("youzan.pns.record.status/1.0.0/update")
    fun updateStatus(@Field("uid") id: String, @Field("status") status: Int): Observable<Response<BaseResponse>>
}
