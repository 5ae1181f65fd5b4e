/*
 * Builds Retrofit services from one Retrofit instance, created on first use, so every service
 * class shares the same base URL and RetrofitFactory setup.
 */
package com.youzan.mobile.account.http;

import com.youzan.mobile.remote.RetrofitFactory;

import retrofit2.Retrofit;

public class ApiClient {
  private static Retrofit retrofit = null;

  public static <T> T create(Class<T> serviceClass) {
    if (retrofit == null) {
      retrofit = RetrofitFactory.create("https://uic.example/");
    }
    return retrofit.create(serviceClass);
  }
}
