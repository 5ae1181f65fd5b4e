/*
 * Keeps one process-wide factory that holds the application context and builds Retrofit instances
 * through a Dagger component. Callers must call initialize before getInstance, which throws
 * otherwise. The client-related static methods pass straight through to the network module and the
 * error-policy holder.
 */
package com.youzan.mobile.zannet;

import android.content.Context;

import com.youzan.mobile.zannet.injection.DaggerNetComponent;
import com.youzan.mobile.zannet.injection.NetworkModule;
import com.youzan.mobile.zannet.injection.RetrofitModule;
import com.youzan.mobile.zannet.policy.AuthPolicy;
import com.youzan.mobile.zannet.subscriber.PolicyHolder;

import java.util.List;

import javax.inject.Inject;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class NetServiceFactory {

    private CookieJar cookieJar;
    private List<Interceptor> interceptors;

    /**
     * Filled by the Dagger member injector on each buildRetrofit call, then returned to the
     * caller.
     */
    @Inject
    Retrofit retrofit;
    private Context context;

    public static OkHttpClient getHttpClient() {
        return NetworkModule.getClient();
    }


    public CookieJar getCookieJar() {
        return cookieJar;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }


    public static OkHttpClient getSecondaryClient() {
        return NetworkModule.getOverrideClient();
    }


    public static void registerErrorHandler(AuthPolicy policy) {
        PolicyHolder.setPolicy(policy);
    }

    /**
     * Replaces the client that the network module keeps as its override, the one
     * getSecondaryClient returns.
     */
    public static void setHttpClient(OkHttpClient client) {
        NetworkModule.setOverrideClient(client);
    }

    public Context getContext() {
        return context;
    }

    private NetServiceFactory(Context context) {
        // Keeping the application context avoids holding an activity alive for the life of the
        // singleton.
        this.context = context.getApplicationContext();
    }

    private static volatile NetServiceFactory instance;

    /**
     * 获取单例
     */
    public static NetServiceFactory getInstance() {
        if (instance == null) {
            throw new RuntimeException("NOT INIT NetServiceFactory");
        }
        return instance;
    }


    /**
     * 暴露给外部使用
     * 判断instance不为null时无需初始化任务内容
     */
    public static NetServiceFactory initialize(Context context) {

        // Double-checked locking on a volatile field creates the instance once; later calls ignore
        // their context argument.
        if (instance == null) {
            synchronized (NetServiceFactory.class) {
                if (instance == null) {
                    instance = new NetServiceFactory(context);
                }
            }
        }

        return instance;
    }


    public Retrofit createRetrofit(String baseUrl) {
        // Null factory lists are passed on to the Retrofit module as they are.
        return buildRetrofit(baseUrl, null, null);
    }


    /**
     * 初始化Retrofit
     */
    public Retrofit buildRetrofit(
            String baseUrl,
            List<Converter.Factory> factories,
            List<CallAdapter.Factory> callAdapterFactories) {


        // Each call builds a fresh component and re-injects this object, replacing the retrofit
        // field before returning it.
        DaggerNetComponent.builder()
                .retrofitModule(new RetrofitModule(baseUrl, factories, callAdapterFactories))
                .networkModule(new NetworkModule())
                .build()
                .inject(this);


        return retrofit;
    }
}
