package com.youzan.mobile.zannet;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Entry of the network layer for the app's start: {@code init} keeps the application context,
 * {@code setClient} makes the app's OkHttpClient the one every Retrofit of the layer uses, and
 * {@code setConfig} installs the app's error policy.
 */
public final class ZanNet {

    private ZanNet() {
    }

    /**
     * Hands the context to NetServiceFactory. Call it at the app's start.
     */
    public static void init(Context context) {
        NetServiceFactory.initialize(context);
    }

    public static void setClient(OkHttpClient client) {
        NetServiceFactory.setHttpClient(client);
    }

    /**
     * Prefers the secondary client when one is set, else the main one. Before setClient this can
     * be null, which newClientBuilder allows for.
     */
    public static OkHttpClient getClient() {
        OkHttpClient client = NetServiceFactory.getSecondaryClient();
        return client != null ? client : NetServiceFactory.getHttpClient();
    }

    /** A builder that starts from the app's client (its host settings apply), or a plain one before the start sets it. */
    public static OkHttpClient.Builder newClientBuilder() {
        OkHttpClient client = getClient();
        return client != null ? client.newBuilder() : new OkHttpClient.Builder();
    }

    /**
     * getAuthPolicy is called only here, once per setConfig. A policy that changes afterwards
     * needs another call.
     */
    public static void setConfig(ZanNetConfig config) {
        NetServiceFactory.registerErrorHandler(config.getAuthPolicy());
    }
}
