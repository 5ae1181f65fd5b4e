package com.youzan.mobile.account.http;

/**
 * Services of the sign-on service (the same address and client as the account module's own).
 */
public final class SSOFactory {

    private SSOFactory() {
    }

    /**
     * Delegates to ApiClient, so sign-on services share its client and address.
     */
    public static <T> T create(Class<T> service) {
        return ApiClient.create(service);
    }
}
