/*
 * Retrofit declarations for the file upload requests. Every method takes a full @Url, which
 * replaces the factory's base URL. Each returns Response inside an Observable, so non-2xx replies
 * arrive as values, and the operators then turn their status codes into UploadErrorException.
 */
package com.youzan.mobile.zanuploader.http;

import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.http.response.UploadResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import rx.Observable;

public interface QiniuApi {

    /**
     * Sends the raw bytes as the body, with Host, Content-Type, Content-Length and Authorization
     * taken from the arguments; the reply is parsed as UploadResponse, which Crc32CheckOperator
     * checks.
     */
    @POST
    Observable<Response<UploadResponse>> uploadBody(
            @Url String url,
            @Header("Host") String host,
            @Header("Content-Type") String contentType,
            @Header("Content-Length") long contentLength,
            @Header("Authorization") String accessToken,
            @Body RequestBody fileBinaryRequest
    );

    /**
     * Same request shape and result type as uploadBody, under a separate name.
     */
    @POST
    Observable<Response<UploadResponse>> uploadBodyAlt(
            @Url String url,
            @Header("Host") String host,
            @Header("Content-Type") String contentType,
            @Header("Content-Length") long contentLength,
            @Header("Authorization") String accessToken,
            @Body RequestBody fileBinaryRequest
    );

    /**
     * Multipart form with one parameters part and one file part; the reply is parsed as
     * QiNiuUploadResponse.
     */
    @Multipart
    @POST
    Observable<Response<QiNiuUploadResponse>> uploadMultipart(
            @Url String url,
            @Part MultipartBody.Part params,
            @Part MultipartBody.Part file
    );

    /**
     * Headers and body as in uploadBody, but the reply is parsed as QiNiuUploadResponse for
     * QiniuUploadOperator.
     */
    @POST()
    Observable<Response<QiNiuUploadResponse>> uploadBodyQiniu(@Url String url,
                                                              @Header("Host") String host,
                                                              @Header("Content-Type") String contentType,
                                                              @Header("Content-Length") long contentLength,
                                                              @Header("Authorization") String accessToken,
                                                              @Body RequestBody fileBinaryRequest);
}
