package com.youzan.mobile.remote;

import okhttp3.OkHttpClient;

/**
 * Builds the client of the remote services from {@link RemoteClient}'s current setup.
 */
public final class HttpClientFactory {

    private HttpClientFactory() {
    }

    /**
     * A new client on each call; later builder changes don't reach clients already built.
     */
    public static OkHttpClient client() {
        return RemoteClient.getClientBuilder().build();
    }
}
