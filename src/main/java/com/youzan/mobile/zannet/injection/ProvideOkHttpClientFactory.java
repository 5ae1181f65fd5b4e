/*
 * Asks NetworkModule for the OkHttpClient, taking its four dependencies from the providers stored
 * at construction. On every get, all four providers are called before the module method runs. So a
 * new Dns and three new interceptors are built even when the module then returns its cached or
 * override client.
 */
package com.youzan.mobile.zannet.injection;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.youzan.mobile.zannet.interceptor.LoggingInterceptor;
import com.youzan.mobile.zannet.interceptor.NetworkInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule networkModule;

  private final Provider<Dns> dnsProvider;

  private final Provider<NetworkInterceptor> networkInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<LoggingInterceptor> appInterceptorProvider;

  public ProvideOkHttpClientFactory(
      NetworkModule networkModule,
      Provider<Dns> dnsProvider,
      Provider<NetworkInterceptor> networkInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<LoggingInterceptor> appInterceptorProvider) {  
    // Each assert only runs with assertions enabled; without them a null provider is stored and
    // first fails on get.
    assert networkModule != null;
    this.networkModule = networkModule;
    assert dnsProvider != null;
    this.dnsProvider = dnsProvider;
    assert networkInterceptorProvider != null;
    this.networkInterceptorProvider = networkInterceptorProvider;
    assert loggingInterceptorProvider != null;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    assert appInterceptorProvider != null;
    this.appInterceptorProvider = appInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {  
    // Arguments are evaluated left to right: Dns, network interceptor, HTTP logging interceptor,
    // app interceptor, matching the module method's parameters. A null result from the module is
    // turned into a NullPointerException.
    return Preconditions.checkNotNull(
        networkModule.provideOkHttpClient(
            dnsProvider.get(),
            networkInterceptorProvider.get(),
            loggingInterceptorProvider.get(),
            appInterceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used by DaggerNetComponent.initialize; it adds nothing beyond the
   * constructor.
   */
  public static Factory<OkHttpClient> create(
      NetworkModule networkModule,
      Provider<Dns> dnsProvider,
      Provider<NetworkInterceptor> networkInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<LoggingInterceptor> appInterceptorProvider) {  
    return new ProvideOkHttpClientFactory(
        networkModule,
        dnsProvider,
        networkInterceptorProvider,
        loggingInterceptorProvider,
        appInterceptorProvider);
  }
}
