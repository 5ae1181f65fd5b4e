/*
 * Requests an upload token by posting access_token and scope_id as a form; the relative path
 * resolves against the base URL set in ApiFactory.createTokenApi.
 */
package com.youzan.mobile.zanuploader.http;

import com.youzan.mobile.zanuploader.http.response.PublicTokenResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface UploadTokenApi {
    @FormUrlEncoded
    @POST("kdt.utility.qiniu.uploadtoken/1.0.0/generate")
    Observable<Response<PublicTokenResponse>> generateToken(@Field("access_token") String accessToken, @Field("scope_id") String scopeId);
}
