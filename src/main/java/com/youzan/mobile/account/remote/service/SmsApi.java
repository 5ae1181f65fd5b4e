/*
 * Retrofit declaration of the SMS verification calls, all GETs: reading the server time, sending
 * an SMS code and validating one. The last two send the caller's map as query parameters, and each
 * result is a typed response class wrapped in a Retrofit Response.
 */
package com.youzan.mobile.account.remote.service;

import com.youzan.mobile.account.remote.response.ServerTimeResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.response.VerifyCaptchaResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface SmsApi {

  /**
   * 获取服务器时间
   */
  @GET("kdt.utility.time/1.0.0/get")
  Observable<Response<ServerTimeResponse>> getServerTime();

  /**
   * 发送短信验证码
   */
  @GET("kdt.auth.sms/1.0.0/send")
  Observable<Response<SuccessOrNotResponse>> sendSms(
      @QueryMap Map<String, String> params);

  /**
   * 验证短信验证码
   */
  @GET("kdt.auth.sms/1.0.0/valid")
  Observable<Response<VerifyCaptchaResponse>> validateSmsCode(
      @QueryMap Map<String, String> params);
}
