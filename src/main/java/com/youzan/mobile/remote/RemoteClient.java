package com.youzan.mobile.remote;

import com.youzan.mobile.zannet.ZanNet;

import okhttp3.OkHttpClient;

/**
 * The shared HTTP client setup of the remote services. It starts from the app's network client
 * (the one given to ZanNet at the start, with its cookies, headers and host settings) when there
 * is one, else from a plain builder; modules add their interceptors to it
 * ({@code setClientBuilder(getClientBuilder().addInterceptor(...))}).
 */
public final class RemoteClient {

    private static OkHttpClient.Builder clientBuilder;

    private RemoteClient() {
    }

    public static synchronized OkHttpClient.Builder getClientBuilder() {
        // Created once, on first use. ZanNet's setup at that moment is what every later client
        // starts from.
        if (clientBuilder == null) {
            clientBuilder = ZanNet.newClientBuilder();
        }
        return clientBuilder;
    }

    /**
     * Affects only clients that HttpClientFactory builds afterwards.
     */
    public static synchronized void setClientBuilder(OkHttpClient.Builder builder) {
        clientBuilder = builder;
    }
}
