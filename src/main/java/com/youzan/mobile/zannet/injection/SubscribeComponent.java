/*
 * Declares the component that injects a NetCallAdapterFactory's members using only
 * SubscribeModule.
 */
package com.youzan.mobile.zannet.injection;

import com.youzan.mobile.zannet.subscribe.NetCallAdapterFactory;

import dagger.Component;

@Component(modules = SubscribeModule.class)
public interface SubscribeComponent {
  void inject(NetCallAdapterFactory netCallAdapterFactory);
}
