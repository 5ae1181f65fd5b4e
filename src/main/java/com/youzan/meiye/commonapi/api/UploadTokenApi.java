/*
 * Declares Retrofit GET endpoints that each return an upload token as a bare string inside
 * PlainResponse: three for images and one for files. Only the file token call takes an argument, a
 * JSON string sent as the json query parameter.
 */
package com.youzan.meiye.commonapi.api;

import com.youzan.meiye.base.network.response.PlainResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface UploadTokenApi {

    @GET("mei/shop/material/image/get_kdt_pub_upload_token")
    Observable<PlainResponse<String>> getKdtPubImageUploadToken();

    @GET("mei/shop/material/image/get_pub_upload_token")
    Observable<PlainResponse<String>> getPubImageUploadToken();

    @GET("mei/shop/material/image/get_pvt_upload_token")
    Observable<PlainResponse<String>> getPvtImageUploadToken();

    @GET("mei/shop/material/file/get_pub_upload_token")
    Observable<PlainResponse<String>> getPubFileUploadToken(@Query("json") String json);

}
