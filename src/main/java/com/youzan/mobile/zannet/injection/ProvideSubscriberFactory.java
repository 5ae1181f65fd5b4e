/*
 * Wraps SubscribeModule.provideSubscriber as a provider. Each get returns a new
 * DefaultRequestCache typed as RequestCache, and a null result throws NullPointerException.
 */
package com.youzan.mobile.zannet.injection;

import com.youzan.mobile.zannet.subscribe.RequestCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideSubscriberFactory implements Factory<RequestCache> {
  private final SubscribeModule module;

  public ProvideSubscriberFactory(SubscribeModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public RequestCache get() {  
    return Preconditions.checkNotNull(
        module.provideSubscriber(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RequestCache> create(SubscribeModule module) {  
    return new ProvideSubscriberFactory(module);
  }
}
