package com.youzan.mobile.netdebug;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stand-in for Youzan's network debug tool (netdebug), which can't be had here. It keeps the
 * host map the app sets ({@link HostEntry}) and, once installed on a client builder, sends every
 * call to a mapped host to that entry's target instead (scheme, host and port replaced; path and
 * query kept). The names of the pre-release and QA host lists are kept for the debug screen,
 * which this stand-in has not.
 */
public final class NetDebugTools {

    private static volatile List<HostEntry> hosts = Collections.emptyList();
    private static String preHostsName;
    private static String qaHostsName;

    private NetDebugTools() {
    }

    public static void setHosts(List<HostEntry> entries) {
        List<HostEntry> kept = new ArrayList<>();
        if (entries != null) {
            for (HostEntry entry : entries) {
                if (entry != null && !entry.host.isEmpty() && !entry.target.isEmpty()) {
                    kept.add(entry);
                }
            }
        }
        hosts = Collections.unmodifiableList(kept);
    }

    public static List<HostEntry> getHosts() {
        return hosts;
    }

    public static void setPreHostsName(String name) {
        preHostsName = name;
    }

    public static String getPreHostsName() {
        return preHostsName;
    }

    public static void setQaHostsName(String name) {
        qaHostsName = name;
    }

    public static String getQaHostsName() {
        return qaHostsName;
    }

    public static void install(Context context, OkHttpClient.Builder builder) {
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                Request request = chain.request();
                HttpUrl mapped = map(request.url());
                return chain.proceed(mapped == request.url() ? request : request.newBuilder().url(mapped).build());
            }
        });
    }

    /** The address a call to {@code url} goes to: the mapped target, or {@code url} itself. */
    public static HttpUrl map(HttpUrl url) {
        for (HostEntry entry : hosts) {
            if (!entry.host.equalsIgnoreCase(url.host())) {
                continue;
            }
            HttpUrl target = HttpUrl.parse(entry.target.contains("://") ? entry.target : url.scheme() + "://" + entry.target);
            if (target == null) {
                return url;
            }
            return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        }
        return url;
    }
}
