/*
 * Wraps SubscribeModule.provideCallAdapterFactory as a provider. Every get returns a new
 * NetCallAdapterFactory, so each Retrofit built through ProvideRetrofitFactory gets its own one. A
 * null result is turned into a NullPointerException.
 */
package com.youzan.mobile.zannet.injection;

import com.youzan.mobile.zannet.subscribe.NetCallAdapterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideCallAdapterFactoryFactory implements Factory<NetCallAdapterFactory> {
  private final SubscribeModule module;

  public ProvideCallAdapterFactoryFactory(SubscribeModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public NetCallAdapterFactory get() {  
    return Preconditions.checkNotNull(
        module.provideCallAdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetCallAdapterFactory> create(SubscribeModule module) {  
    return new ProvideCallAdapterFactoryFactory(module);
  }
}
