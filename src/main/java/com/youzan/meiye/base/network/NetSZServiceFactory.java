package com.youzan.meiye.base.network;

/**
 * Builds the Retrofit services of the store gateway; each call builds a new service through
 * {@link ApiFactory}, so it always uses the client and hosts set at that moment.
 */
public final class NetSZServiceFactory {

    private NetSZServiceFactory() {
    }

    public static <T> T create(Class<T> service) {
        // Nothing is cached here. Keep the returned service rather than creating one per request.
        return ApiFactory.create(service);
    }

    public static <T> T create(Class<T> service, String host) {
        return ApiFactory.create(service, host);
    }

    public static <T> T createService(Class<T> service) {
        // Same as create(Class).
        return ApiFactory.create(service);
    }
}
