/*
 * Retrofit declaration of one GET that fetches country codes as a CountryCodeResponse wrapped in a
 * Retrofit Response.
 */
package com.youzan.mobile.account.remote.service;

import com.youzan.mobile.account.remote.response.CountryCodeResponse;

import retrofit2.Response;
import retrofit2.http.GET;

import rx.Observable;

public interface CountryCodeApi {

  /**
   * 拉取国家代码
   */
  @GET("account.countryCode.CountryCodeService/1.0.0/getFirstPyCountryMap")
  Observable<Response<CountryCodeResponse>> fetchCountryCodes();
}
