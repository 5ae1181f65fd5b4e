/*
 * Assembles the object graph that gives NetServiceFactory a configured Retrofit. The builder
 * collects three modules, initialize creates one provider per type and hands each one the
 * providers it depends on, and inject passes the target to a members injector built over the
 * Retrofit provider. None of these providers cache, so each get on the Retrofit provider calls
 * into the modules again; any reuse of the HTTP client comes from NetworkModule's static field.
 */
package com.youzan.mobile.zannet.injection;

import com.youzan.mobile.zannet.NetServiceFactory;
import com.youzan.mobile.zannet.NetServiceFactoryMembersInjector;
import com.youzan.mobile.zannet.interceptor.LoggingInterceptor;
import com.youzan.mobile.zannet.interceptor.NetworkInterceptor;
import com.youzan.mobile.zannet.subscribe.NetCallAdapterFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import dagger.internal.Preconditions;

public final class DaggerNetComponent implements NetComponent {
  /**
   * Built last in initialize, over retrofitProvider; inject delegates to it.
   */
  private MembersInjector<NetServiceFactory> netConfigInjector;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private Provider<NetCallAdapterFactory> callAdapterFactoryProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<Dns> dnsProvider;

  private Provider<NetworkInterceptor> networkInterceptorProvider;

  private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private Provider<LoggingInterceptor> appInterceptorProvider;

  /**
   * Reached only through NetComponentBuilder.build, which has already filled in or checked every
   * module; the assert only runs when assertions are enabled.
   */
  private DaggerNetComponent(NetComponentBuilder builder) {    assert builder != null;
    initialize(builder);
  }

  public static NetComponentBuilder builder() {
    return new NetComponentBuilder();
  }

  /**
   * Providers are created in dependency order, because each create call stores the provider
   * objects themselves: the DNS and interceptor providers come before the client provider, and the
   * client, converter and call adapter providers come before the Retrofit provider. Moving a line
   * above a field it reads would store null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final NetComponentBuilder builder) {
    this.dnsProvider = ProvideDnsFactory.create(builder.networkModule);
    this.networkInterceptorProvider = ProvideNetworkInterceptorFactory.create(builder.networkModule);
    this.loggingInterceptorProvider = ProvideLoggingInterceptorFactory.create(builder.networkModule);
    this.appInterceptorProvider = ProvideAppInterceptorFactory.create(builder.networkModule);
    this.okHttpClientProvider =
        ProvideOkHttpClientFactory.create(
            builder.networkModule,
            dnsProvider,
            networkInterceptorProvider,
            loggingInterceptorProvider,
            appInterceptorProvider);
    this.gsonConverterFactoryProvider =
        ProvideGsonConverterFactoryFactory.create(builder.retrofitModule);
    this.callAdapterFactoryProvider = ProvideCallAdapterFactoryFactory.create(builder.subscribeModule);
    this.retrofitProvider =
        ProvideRetrofitFactory.create(
            builder.retrofitModule,
            okHttpClientProvider,
            gsonConverterFactoryProvider,
            callAdapterFactoryProvider);
    this.netConfigInjector = NetServiceFactoryMembersInjector.create(retrofitProvider);
  }

  @Override
  public void inject(NetServiceFactory netServiceFactory) {
    netConfigInjector.injectMembers(netServiceFactory);
  }

  /**
   * There is no setter for subscribeModule here, so build always fills it with a new default
   * SubscribeModule.
   */
  public static final class NetComponentBuilder {
    private NetworkModule networkModule;

    private RetrofitModule retrofitModule;

    private SubscribeModule subscribeModule;

    private NetComponentBuilder() {}

    /**
     * Missing network and subscribe modules get default instances. RetrofitModule has no
     * no-argument constructor to fall back on, so a builder without one throws
     * IllegalStateException naming RetrofitModule.
     */
    public NetComponent build() {
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (retrofitModule == null) {
        throw new IllegalStateException(RetrofitModule.class.getCanonicalName() + " must be set");
      }
      if (subscribeModule == null) {
        this.subscribeModule = new SubscribeModule();
      }
      return new DaggerNetComponent(this);
    }

    /**
     * Checks for null at once rather than failing later in build, and returns the builder for
     * chaining; networkModule below does the same.
     */
    public NetComponentBuilder retrofitModule(RetrofitModule retrofitModule) {
      this.retrofitModule = Preconditions.checkNotNull(retrofitModule);
      return this;
    }

    public NetComponentBuilder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
