package com.youzan.mobile.zannet.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor of the layer's own client: passes each request to the wire unchanged.
 * It is the hook for changes that have to see the connection (it runs once per network hop).
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Passes the request on as is. Code added here sees redirects and retries as separate
        // hops.
        return chain.proceed(chain.request());
    }
}
