/*
 * Retrofit declaration of two GET calls that set or delete the app's active push registration. set
 * sends the caller's map as query parameters; delete sends none.
 */
package com.youzan.mobile.account.remote.service;

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface AppActiveApi {
  /**
   * 推送
   */
  @GET("kdtpartner.app.active/1.0.0/set")
  Observable<Response<SuccessOrNotResponse>> setActive(@QueryMap Map<String, String> params);

  /**
   * 移除推送
   */
  @GET("kdtpartner.app.active/1.0.0/delete")
  Observable<Response<SuccessOrNotResponse>> deleteActive();
}
