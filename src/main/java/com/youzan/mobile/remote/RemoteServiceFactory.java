package com.youzan.mobile.remote;

/**
 * Services of the open-API gateway's oauthentry path; the account module's interceptor adds the
 * signed-in access token to these calls.
 */
public final class RemoteServiceFactory {

    static final String OAUTH_ENTRY_URL = "https://gateway.example/gw/oauthentry/";

    private RemoteServiceFactory() {
    }

    /**
     * Builds a new Retrofit and HTTP client each time, so reuse the returned service.
     */
    public static <T> T create(Class<T> service) {
        return RetrofitFactory.create(OAUTH_ENTRY_URL).create(service);
    }
}
