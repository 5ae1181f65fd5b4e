/*
 * Wraps NetworkModule.provideLoggingInterceptor as a provider. Each get builds a new
 * HttpLoggingInterceptor at BODY level, whether or not the client actually uses it. A null from
 * the module is turned into a NullPointerException with the message below.
 */
package com.youzan.mobile.zannet.injection;

import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final NetworkModule networkModule;

  public ProvideLoggingInterceptorFactory(NetworkModule networkModule) {  
    assert networkModule != null;
    this.networkModule = networkModule;
  }

  @Override
  public HttpLoggingInterceptor get() {  
    return Preconditions.checkNotNull(
        networkModule.provideLoggingInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpLoggingInterceptor> create(NetworkModule networkModule) {  
    return new ProvideLoggingInterceptorFactory(networkModule);
  }
}
