/*
 * Builds Retrofit service proxies that parse JSON with Gson and return RxJava Observables. One
 * static builder is shared by every call: each createService call sets its base URL and client on
 * that builder and then builds, so those two settings belong to whichever call ran last.
 */
package com.youzan.mobile.zanuploader.http;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create());

    /**
     * Relative paths in the annotations of serviceClass resolve against baseUrl, and Retrofit
     * requires baseUrl to end in a slash.
     */
    public static <S> S createService(Class<S> serviceClass, OkHttpClient client, String baseUrl) {
        Retrofit retrofit = builder.baseUrl(baseUrl).client(client).build();
        return retrofit.create(serviceClass);
    }

    public static QiniuApi createQiniuApi(OkHttpClient client) {
        return createService(QiniuApi.class, client, "https://up.qbox.me/");
    }

    public static UploadTokenApi createTokenApi(OkHttpClient client) {
        return createService(UploadTokenApi.class, client, "https://gateway.example/gw/oauthentry/");
    }
}
