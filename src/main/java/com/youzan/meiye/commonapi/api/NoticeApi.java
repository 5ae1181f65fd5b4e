/*
 * Declares a Retrofit GET that sends a JSON string as the json query parameter and emits a list of
 * announcements wrapped in PlainResponse.
 */
package com.youzan.meiye.commonapi.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.commonapi.model.Notice;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface NoticeApi {
    @GET("mei/config/announce/get")
    Observable<PlainResponse<ArrayList<Notice>>> getNotices(@Query("json") String json);
}
