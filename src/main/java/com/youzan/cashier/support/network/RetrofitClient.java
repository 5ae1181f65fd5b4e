/*
 * Builds Retrofit service proxies that share one static OkHttpClient. The client is either
 * injected through setClient or built lazily with connection retry and a 10-second connect
 * timeout. Each createService call makes a fresh lenient Gson and a new Retrofit instance with
 * RxJava call adapting, so a client set later affects only services created afterwards.
 */
package com.youzan.cashier.support.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static OkHttpClient client;

    public static void setClient(OkHttpClient client) {
        RetrofitClient.client = client;
    }

    public static <T> T createService(Class<T> clazz) {
        return createService(clazz, null);
    }

    public static <T> T createService(Class<T> clazz, String url) {
        initClient();
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        // A null or empty url falls back to the default gateway base URL; a custom url must end
        // with a slash or Retrofit rejects it.
        if (TextUtils.isEmpty(url)) {
            builder.baseUrl("https://gateway.example/api/gw/");
        } else {
            builder.baseUrl(url);
        }
        return builder.build().create(clazz);
    }

    private static void initClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.retryOnConnectionFailure(true).connectTimeout(10, TimeUnit.SECONDS);
            client = builder.build();
        }
    }
}
