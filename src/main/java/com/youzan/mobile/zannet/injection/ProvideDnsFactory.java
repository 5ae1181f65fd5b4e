/*
 * Wraps NetworkModule.provideDns as a provider. Each get yields a new Dns that delegates to the
 * system resolver, and a null result throws NullPointerException.
 */
package com.youzan.mobile.zannet.injection;

import okhttp3.Dns;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideDnsFactory implements Factory<Dns> {
  private final NetworkModule networkModule;

  public ProvideDnsFactory(NetworkModule networkModule) {  
    assert networkModule != null;
    this.networkModule = networkModule;
  }

  @Override
  public Dns get() {  
    return Preconditions.checkNotNull(
        networkModule.provideDns(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Dns> create(NetworkModule networkModule) {  
    return new ProvideDnsFactory(networkModule);
  }
}
