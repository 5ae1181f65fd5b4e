/*
 * Wraps NetworkModule.provideNetworkInterceptor as a provider. Each get yields a new
 * NetworkInterceptor; only the one passed in on the call that first builds the client ends up
 * attached to it. A null result throws NullPointerException.
 */
package com.youzan.mobile.zannet.injection;

import com.youzan.mobile.zannet.interceptor.NetworkInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideNetworkInterceptorFactory implements Factory<NetworkInterceptor> {
  private final NetworkModule networkModule;

  public ProvideNetworkInterceptorFactory(NetworkModule networkModule) {  
    assert networkModule != null;
    this.networkModule = networkModule;
  }

  @Override
  public NetworkInterceptor get() {  
    return Preconditions.checkNotNull(
        networkModule.provideNetworkInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkInterceptor> create(NetworkModule networkModule) {  
    return new ProvideNetworkInterceptorFactory(networkModule);
  }
}
