/*
 * Retrofit declaration of the account calls: sign-up and password change are form-encoded POSTs,
 * while account info and token limit are plain GETs. Their bodies are typed response classes
 * rather than ApiResponse envelopes, so ResponseUnwrapper's type does not fit them.
 */
package com.youzan.mobile.account.remote.service;

import com.youzan.mobile.account.remote.response.AccountInfoResponse;
import com.youzan.mobile.account.remote.response.SignUpResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface AccountApi {

  /**
   * 注册账号
   */
  @POST("kdtpartner.account.reg/1.0.0/post")
  @FormUrlEncoded
  Observable<Response<SignUpResponse>> signUp(@FieldMap Map<String, String> parameters);

  /**
   * No parameters are sent with this request.
   */
  @GET("kdtpartner.account.admin/1.0.0/get")
  Observable<Response<AccountInfoResponse>> getAccountInfo();

  /**
   * 修改密码
   */
  @FormUrlEncoded
  @POST("kdtpartner.account.password/1.0.0/update")
  Observable<Response<SuccessOrNotResponse>> updatePassword(@FieldMap Map<String, String> params);

  /**
   * 获取令牌额度
   */
  @GET("kdtpartner.oauth.token/1.0.0/limit")
  Observable<Response<SuccessOrNotResponse>> getTokenLimit();
}
