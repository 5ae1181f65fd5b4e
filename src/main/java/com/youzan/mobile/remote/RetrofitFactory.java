package com.youzan.mobile.remote;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for a base address over the remote services' client: Gson bodies, and calls returned
 * as RxJava 1 or RxJava 2 observables.
 */
public final class RetrofitFactory {

    private RetrofitFactory() {
    }

    public static Retrofit create(String baseUrl) {
        // Factories are asked in order. The RxJava 1 adapter takes rx.Observable types and passes
        // io.reactivex ones on to Rx2CallAdapterFactory.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClientFactory.client())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(Rx2CallAdapterFactory.create())
                .build();
    }

    /**
     * Same as create.
     */
    public static Retrofit createRetrofit(String baseUrl) {
        return create(baseUrl);
    }
}
