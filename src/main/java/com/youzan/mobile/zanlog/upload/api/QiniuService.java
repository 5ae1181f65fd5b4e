/*
 * Declares a multipart upload whose absolute URL overrides any base URL; the token travels as its
 * own part beside the file, and the reply maps to a string map.
 */
package com.youzan.mobile.zanlog.upload.api;

import com.youzan.mobile.zanlog.upload.response.NetResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface QiniuService {

    /**
     * 文件上传
     */
    @Multipart
    @POST("http://up.qiniu.com")
    Observable<NetResponse<Map<String,String>>> uploadFile(
            @Part("token") RequestBody token,
            @Part MultipartBody.Part file);
}
