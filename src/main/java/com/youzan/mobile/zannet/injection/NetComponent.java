/*
 * Declares the component that injects NetServiceFactory from the Retrofit, subscribe and network
 * modules.
 */
package com.youzan.mobile.zannet.injection;

import com.youzan.mobile.zannet.NetServiceFactory;

import dagger.Component;

@Component(
  modules = {
    RetrofitModule.class,
    SubscribeModule.class,
    NetworkModule.class
  }
)
public interface NetComponent {
  void inject(NetServiceFactory netServiceFactory);
}
