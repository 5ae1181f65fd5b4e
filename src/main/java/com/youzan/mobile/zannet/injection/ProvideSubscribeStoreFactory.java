/*
 * Wraps SubscribeModule.provideSubscribeStore as a provider. Each get returns a new ResponseMerger
 * for the members injector of NetCallAdapterFactory. A null result is turned into a
 * NullPointerException.
 */
package com.youzan.mobile.zannet.injection;

import com.youzan.mobile.zannet.subscribe.ResponseMerger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideSubscribeStoreFactory implements Factory<ResponseMerger> {
  private final SubscribeModule module;

  public ProvideSubscribeStoreFactory(SubscribeModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ResponseMerger get() {  
    return Preconditions.checkNotNull(
        module.provideSubscribeStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ResponseMerger> create(SubscribeModule module) {  
    return new ProvideSubscribeStoreFactory(module);
  }
}
