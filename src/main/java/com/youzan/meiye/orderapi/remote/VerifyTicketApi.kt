/*
 * Declares two Retrofit form-encoded POST calls, a ticket lookup and an order verification. Each
 * sends its whole request as one JSON string in the field json and returns an Rx Observable of a
 * PlainResponse wrapper.
 */
package com.youzan.meiye.orderapi.remote

import com.youzan.meiye.base.network.response.PlainResponse
import com.youzan.meiye.orderapi.model.writeoff.VerifyTicketInfoEntity
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

interface VerifyTicketApi {

    @POST("mei/verifyticket/seller/get_verifyticket")
    @FormUrlEncoded
    fun queryTicket(@Field("json") json: String): Observable<PlainResponse<VerifyTicketInfoEntity>>

    @POST("mei/order/verify")
    @FormUrlEncoded
    fun verifyOrder(@Field("json") json: String): Observable<PlainResponse<Boolean>>
}
