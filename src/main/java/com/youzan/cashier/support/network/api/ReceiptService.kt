/*
 * Retrofit endpoints for receipt resources. They return a raw ResponseBody, which
 * ReceiptRepository parses or saves itself. The download is streamed from a full @Url.
 */
package com.youzan.cashier.support.network.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import rx.Observable

interface ReceiptService {

    @GET("mei/route/receipt/query_receipt_sdk_link")
    fun fetchSdkLink(): Observable<ResponseBody>

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Observable<ResponseBody>

    @GET("mei/route/receipt/get_config")
    fun getConfig(@Query("json") json: String): Observable<ResponseBody>
}
