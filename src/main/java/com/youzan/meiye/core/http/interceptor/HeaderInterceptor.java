package com.youzan.meiye.core.http.interceptor;

import com.youzan.meiye.base.AppHolder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's headers to every call of the app's client: the version of the app
 * ("versionStr") and "X-Requested-With", as the gateway expects of the app's calls.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String versionName = AppHolder.getInstance().getVersionName();
        // A null version is left out, because OkHttp's header() rejects a null value.
        if (versionName != null) {
            builder.header("versionStr", versionName);
        }
        // header() replaces any value of the same name the request already had, so each call
        // carries one of each.
        builder.header("X-Requested-With", "XMLHttpRequest");
        return chain.proceed(builder.build());
    }
}
