/*
 * Supplies the objects for the subscribe layer. Each method returns a new instance per call, and
 * DefaultRequestCache is the implementation chosen for RequestCache.
 */
package com.youzan.mobile.zannet.injection;

import com.youzan.mobile.zannet.subscribe.DefaultRequestCache;
import com.youzan.mobile.zannet.subscribe.NetCallAdapterFactory;
import com.youzan.mobile.zannet.subscribe.RequestCache;
import com.youzan.mobile.zannet.subscribe.ResponseMerger;

import dagger.Module;
import dagger.Provides;

@Module
public class SubscribeModule {

  @Provides
  NetCallAdapterFactory provideCallAdapterFactory() {
    return new NetCallAdapterFactory();
  }

  @Provides
  RequestCache provideSubscriber() {
    return new DefaultRequestCache();
  }

  @Provides
  ResponseMerger provideSubscribeStore() {
    return new ResponseMerger();
  }
}
