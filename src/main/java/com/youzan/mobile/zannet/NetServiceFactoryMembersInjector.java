/*
 * Dagger member injector that sets NetServiceFactory's retrofit field from a provider; the
 * component calls it when it injects the factory.
 */
package com.youzan.mobile.zannet;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetServiceFactoryMembersInjector implements MembersInjector<NetServiceFactory> {
  private final Provider<Retrofit> retrofitProvider;

  public NetServiceFactoryMembersInjector(Provider<Retrofit> retrofitProvider) {  
    // The assert runs only when JVM assertions are enabled, so otherwise a null provider is
    // accepted here.
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<NetServiceFactory> create(Provider<Retrofit> retrofitProvider) {
    return new NetServiceFactoryMembersInjector(retrofitProvider);
  }

  @Override
  public void injectMembers(NetServiceFactory instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether this yields a new Retrofit each time depends on the provider's scope.
    instance.retrofit = retrofitProvider.get();
  }

}
