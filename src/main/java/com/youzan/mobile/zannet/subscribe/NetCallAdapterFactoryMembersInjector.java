/*
 * Dagger-style members injector that fills NetCallAdapterFactory's requestCache and merger fields
 * from two providers. Each injectMembers call asks both providers again, so the instances it sets
 * depend on how those providers are scoped.
 */
package com.youzan.mobile.zannet.subscribe;

public final class NetCallAdapterFactoryMembersInjector implements dagger.MembersInjector<NetCallAdapterFactory> {
  private final javax.inject.Provider<RequestCache> requestCacheProvider;
  private final javax.inject.Provider<ResponseMerger> mergerProvider;

  public NetCallAdapterFactoryMembersInjector(
      javax.inject.Provider<RequestCache> requestCacheProvider,
      javax.inject.Provider<ResponseMerger> mergerProvider) {
    // These asserts only run when assertions are enabled; otherwise a null provider fails later,
    // in injectMembers.
    assert requestCacheProvider != null;
    this.requestCacheProvider = requestCacheProvider;
    assert mergerProvider != null;
    this.mergerProvider = mergerProvider;
  }

  public static dagger.MembersInjector<NetCallAdapterFactory> create(
      javax.inject.Provider<RequestCache> requestCacheProvider,
      javax.inject.Provider<ResponseMerger> mergerProvider) {
    return new NetCallAdapterFactoryMembersInjector(requestCacheProvider, mergerProvider);
  }

  @Override
  public void injectMembers(NetCallAdapterFactory instance) {
    // A null instance fails fast with a message rather than at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are package-private so that this class can assign them directly.
    instance.requestCache = requestCacheProvider.get();
    instance.merger = mergerProvider.get();
  }
}
