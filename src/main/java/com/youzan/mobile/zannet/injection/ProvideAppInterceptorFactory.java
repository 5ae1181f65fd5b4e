/*
 * Wraps NetworkModule.provideAppInterceptor as a provider. Each get calls the module again, so
 * every call yields a new LoggingInterceptor. A null from the module becomes a
 * NullPointerException carrying the given message.
 */
package com.youzan.mobile.zannet.injection;

import com.youzan.mobile.zannet.interceptor.LoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideAppInterceptorFactory implements Factory<LoggingInterceptor> {
  private final NetworkModule networkModule;

  public ProvideAppInterceptorFactory(NetworkModule networkModule) {  
    assert networkModule != null;
    this.networkModule = networkModule;
  }

  @Override
  public LoggingInterceptor get() {  
    return Preconditions.checkNotNull(
        networkModule.provideAppInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoggingInterceptor> create(NetworkModule networkModule) {  
    return new ProvideAppInterceptorFactory(networkModule);
  }
}
