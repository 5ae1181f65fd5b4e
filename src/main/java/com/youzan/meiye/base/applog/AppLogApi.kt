package com.youzan.meiye.base.applog

import com.youzan.meiye.base.network.response.PlainResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

/**
 * Relative path, resolved against the base URL passed to ApiFactory.create.
 */
interface AppLogApi {
    @FormUrlEncoded
    @POST("mei/applog/upload")
    fun uploadAppLog(@Field("json") json: String): Observable<PlainResponse<Any>>
}
