/*
 * Builds Retrofit service proxies. The shorter overloads pass null for the host, the cookie jar
 * and the client. When AppHolder is initialized, it builds a Retrofit over the network library's
 * secondary client, or its main client if there is none, with Gson conversion and RxJava call
 * adapters. Otherwise the network library builds the Retrofit. A null host selects the fixed
 * gateway base URL.
 */
package com.youzan.meiye.base.network;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.youzan.meiye.base.AppHolder;
import com.youzan.mobile.zannet.NetServiceFactory;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {
    public static <T> T create(Class<T> service) {
        return ApiFactory.create(service, null);
    }

    public static <T> T create(Class<T> service, String host) {
        return ApiFactory.create(service, host, null);
    }

    public static <T> T create(Class<T> service, @Nullable String host, @Nullable CookieJar cookieJar) {
        return ApiFactory.create(service, host, cookieJar, null);
    }

    public static <T> T create(Class<T> service, @Nullable String host, @Nullable CookieJar cookieJar,
                               @Nullable OkHttpClient client) {
        if (AppHolder.isInitialized()) {
            OkHttpClient httpClient = NetServiceFactory.getSecondaryClient();
            if (null == httpClient) {
                httpClient = NetServiceFactory.getHttpClient();
            }
            return new Retrofit.Builder()
                    .baseUrl(null == host ? "https://gateway.example/api/gw/" : host)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(httpClient)
                    .callbackExecutor(AsyncTask.SERIAL_EXECUTOR)
                    .build()
                    .create(service);
        } else {
            return NetServiceFactory.getInstance().createRetrofit(null == host ? "https://gateway.example/api/gw/" : host)
                    .create(service);
        }
    }
}
