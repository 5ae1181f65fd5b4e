/*
 * Supplies the OkHttpClient and its parts for the network graph. provideOkHttpClient reads
 * interceptors, the app context and the cookie jar from the NetServiceFactory singleton. It caches
 * the result in a static field shared by every module instance, so the first call fixes the client
 * for the process unless an override is set. The interceptor and Dns methods build new objects on
 * every call.
 */
package com.youzan.mobile.zannet.injection;

import android.content.pm.ApplicationInfo;

import com.youzan.mobile.zannet.NetServiceFactory;
import com.youzan.mobile.zannet.interceptor.LoggingInterceptor;
import com.youzan.mobile.zannet.interceptor.NetworkInterceptor;

import dagger.Module;
import dagger.Provides;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 创建OkHttpClient对象的Module
 */
@Module
public class NetworkModule {

    /**
     * Built by the first provideOkHttpClient call and reused after that; null until then.
     */
    private static OkHttpClient client = null;
    /**
     * When non-null, provideOkHttpClient returns this instead of the cached client and never
     * builds or changes the cached one.
     */
    private static OkHttpClient overrideClient = null;

    public static OkHttpClient getClient() {
        return client;
    }

    public static OkHttpClient getOverrideClient() {
        return overrideClient;
    }

    public static void setOverrideClient(OkHttpClient client) {
        overrideClient = client;
    }

    @Provides
    OkHttpClient provideOkHttpClient(Dns dns,
                                     NetworkInterceptor networkInterceptor,
                                     HttpLoggingInterceptor loggingInterceptor,
                                     LoggingInterceptor appInterceptor) {

        // An override wins even when a cached client already exists; setting it back to null makes
        // the cached or newly built client visible again.
        if (overrideClient != null)
            return overrideClient;

        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.dns(dns);
            builder.addNetworkInterceptor(networkInterceptor);
            // Interceptors from NetServiceFactory are added first, so they run before the logging
            // or app interceptor added below; a null or empty list adds none.
            List<Interceptor> interceptors = NetServiceFactory.getInstance().getInterceptors();
            if (interceptors != null && interceptors.size() > 0) {
                for (int i = 0; i < interceptors.size(); i++) {
                    builder.addInterceptor(interceptors.get(i));
                }
            }
            // Debuggable apps get the body-level HttpLoggingInterceptor and all others get
            // LoggingInterceptor; only one of the two is ever added.
            boolean isDebug = (NetServiceFactory.getInstance().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            if (isDebug) {
                builder.addInterceptor(loggingInterceptor);
            } else {
                builder.addInterceptor(appInterceptor);
            }
            if (NetServiceFactory.getInstance().getCookieJar() != null) {
                builder.cookieJar(NetServiceFactory.getInstance().getCookieJar());
            }
            builder.retryOnConnectionFailure(true);
            client = builder.build();
            // Raises per-host concurrency on the client's dispatcher from OkHttp's default of 5 to
            // 20.
            client.dispatcher().setMaxRequestsPerHost(20);
        }
        return client;
    }


    @Provides
    HttpLoggingInterceptor provideLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return logging;
    }

    @Provides
    LoggingInterceptor provideAppInterceptor() {
        return new LoggingInterceptor();
    }

    @Provides
    NetworkInterceptor provideNetworkInterceptor() {
        return new NetworkInterceptor();
    }

    @Provides
    Dns provideDns() {
        // Sends every lookup to Dns.SYSTEM, so name resolution matches OkHttp's default.
        return new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                return Dns.SYSTEM.lookup(hostname);
            }
        };
    }


}
