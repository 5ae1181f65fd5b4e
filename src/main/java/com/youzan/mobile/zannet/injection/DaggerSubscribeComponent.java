/*
 * Fills a NetCallAdapterFactory's members with a request cache and a response merger, both drawn
 * from one SubscribeModule. create builds with the default module, initialize wires the two
 * providers before the members injector that reads them, and inject hands the target to that
 * injector.
 */
package com.youzan.mobile.zannet.injection;

import com.youzan.mobile.zannet.subscribe.NetCallAdapterFactory;
import com.youzan.mobile.zannet.subscribe.NetCallAdapterFactoryMembersInjector;
import com.youzan.mobile.zannet.subscribe.RequestCache;
import com.youzan.mobile.zannet.subscribe.ResponseMerger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DaggerSubscribeComponent implements SubscribeComponent {
  private MembersInjector<NetCallAdapterFactory> callAdapterFactoryProvider;

  private Provider<RequestCache> subscriberProvider;

  private Provider<ResponseMerger> storeProvider;

  private DaggerSubscribeComponent(SubscribeComponentBuilder builder) {    assert builder != null;
    initialize(builder);
  }

  public static SubscribeComponent create() {
    return new SubscribeComponentBuilder().build();
  }

  /**
   * The injector gets the two providers as references, so they must be assigned before it is
   * created.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final SubscribeComponentBuilder builder) {
    this.subscriberProvider = ProvideSubscriberFactory.create(builder.subscribeModule);
    this.storeProvider = ProvideSubscribeStoreFactory.create(builder.subscribeModule);
    this.callAdapterFactoryProvider =
        NetCallAdapterFactoryMembersInjector.create(subscriberProvider, storeProvider);
  }

  @Override
  public void inject(NetCallAdapterFactory netCallAdapterFactory) {
    callAdapterFactoryProvider.injectMembers(netCallAdapterFactory);
  }

  /**
   * Offers no way to pass a module, so build always creates a new SubscribeModule.
   */
  public static final class SubscribeComponentBuilder {
    private SubscribeModule subscribeModule;

    private SubscribeComponentBuilder() {}

    public SubscribeComponent build() {
      if (subscribeModule == null) {
        this.subscribeModule = new SubscribeModule();
      }
      return new DaggerSubscribeComponent(this);
    }
  }
}
