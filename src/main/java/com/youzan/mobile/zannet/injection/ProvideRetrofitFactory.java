/*
 * Builds a Retrofit through RetrofitModule from the client, Gson converter and call adapter
 * providers. Nothing is cached here: each get pulls the three values and calls provideRetrofit,
 * which creates a new Retrofit and, through the call adapter provider, a new
 * NetCallAdapterFactory.
 */
package com.youzan.mobile.zannet.injection;

import com.youzan.mobile.zannet.subscribe.NetCallAdapterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideRetrofitFactory implements Factory<Retrofit> {
  private final RetrofitModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final Provider<NetCallAdapterFactory> callAdapterFactoryProvider;

  public ProvideRetrofitFactory(
      RetrofitModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<NetCallAdapterFactory> callAdapterFactoryProvider) {  
    // The four references are fixed at construction and only read afterwards.
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert gsonConverterFactoryProvider != null;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    assert callAdapterFactoryProvider != null;
    this.callAdapterFactoryProvider = callAdapterFactoryProvider;
  }

  @Override
  public Retrofit get() {  
    // After the first call the client comes from NetworkModule's static cache. So several Retrofit
    // instances built here share one OkHttpClient, while each gets its own converter and call
    // adapter factory.
    return Preconditions.checkNotNull(
        module.provideRetrofit(
            okHttpClientProvider.get(),
            gsonConverterFactoryProvider.get(),
            callAdapterFactoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      RetrofitModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<NetCallAdapterFactory> callAdapterFactoryProvider) {  
    return new ProvideRetrofitFactory(
        module, okHttpClientProvider, gsonConverterFactoryProvider, callAdapterFactoryProvider);
  }
}
