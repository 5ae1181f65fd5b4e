/*
 * Builds the Retrofit instance from a client, a Gson converter and NetCallAdapterFactory, plus any
 * extra factories given to the constructor. The base URL and the extra lists are fixed per module
 * instance, while the Gson instance is a static field shared by all instances.
 */
package com.youzan.mobile.zannet.injection;

import com.google.gson.Gson;
import com.youzan.mobile.zannet.subscribe.NetCallAdapterFactory;

import dagger.Module;
import dagger.Provides;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建Retrofit的Module
 */
@Module
public class RetrofitModule {

    private String baseUrl;
    private List<Converter.Factory> converterFactories = null;
    private List<CallAdapter.Factory> callAdapterFactories = null;
    private static Gson gson = null;

    /**
     * Either list may be null, meaning no extras. The lists are stored as given, so later changes
     * by the caller show up in the next provideRetrofit call.
     */
    public RetrofitModule(String baseUrl,
                          List<Converter.Factory> converterFactories,
                          List<CallAdapter.Factory> callAdapterFactories) {
        this.baseUrl = baseUrl;
        this.converterFactories = converterFactories;
        this.callAdapterFactories = callAdapterFactories;
    }

    @Provides
    Retrofit provideRetrofit(OkHttpClient client,
                             GsonConverterFactory converterFactory,
                             NetCallAdapterFactory callAdapterFactory) {
        // The Gson converter and NetCallAdapterFactory are added before the extra factories, and
        // Retrofit consults factories in the order added. So for a type both can handle, these two
        // take precedence. baseUrl must be a valid HTTP URL or the builder throws.
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory);
        if (converterFactories != null) {
            for (Converter.Factory factory : converterFactories) {
                builder.addConverterFactory(factory);
            }
        }
        if (callAdapterFactories != null) {
            for (CallAdapter.Factory factory : callAdapterFactories) {
                builder.addCallAdapterFactory(factory);
            }
        }
        return builder.build();
    }


    @Provides
    GsonConverterFactory provideGsonConverterFactory() {
        // With the static gson unset, GsonConverterFactory.create() uses a default Gson; otherwise
        // the shared instance is used.
        return gson == null ? GsonConverterFactory.create() : GsonConverterFactory.create(gson);
    }

}
