/*
 * Declares the Retrofit endpoint that records an uploaded log's download link against an account,
 * package name and platform, and returns an Rx stream of a wrapped boolean result.
 */
package com.youzan.mobile.zanlog.upload.api;

import com.youzan.mobile.zanlog.upload.response.NetResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface LogService {

    /**
     * Fields are form-encoded, so each argument is sent as a key-value pair in the POST body.
     */
    @FormUrlEncoded
    @POST("youzan.retail.console.logger/1.0.0/add")
    Observable<NetResponse<Boolean>> addLog(@Field("download_link") String downloadLink,
                                                  @Field("account") String account,
                                                  @Field("package_name") String packageName,
                                                  @Field("platform") String platform,
                                                  @Field("access_token") String accessToken);
}
