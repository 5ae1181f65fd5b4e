/*
 * Holds one lazily built OkHttpClient for the app, shared by callers such as FileDownloader. Host
 * names are resolved through an HttpDns resolver first and through the system DNS second. Every
 * request gets two extra headers, and cookies come from a TokenCookieJar. The client and the
 * resolver are each created on first use and reused afterwards.
 */
package com.youzan.meiye.core.http.client;

import android.content.Context;

import com.youzan.meiye.base.AppHolder;
import com.youzan.mobile.httpdns.HostFilter;
import com.youzan.mobile.httpdns.HttpDns;
import com.youzan.mobile.httpdns.HttpDnsConfig;
import com.youzan.mobile.zanlog.ZanLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpManager {
    private HttpDns dnsResolver;
    private OkHttpClient client;

    /**
     * The holder class is loaded only when getInstance first runs, so the single instance is
     * created then, and class initialization guarantees it is constructed once.
     */
    private static class SingletonHolder{
        private static final OkHttpManager INSTANCE = new OkHttpManager();
    }

    public static OkHttpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private OkHttpManager() {

    }

    public OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostName) throws UnknownHostException {
                    // A null or empty HttpDns answer falls back to Dns.SYSTEM. When HttpDns does
                    // answer, each address is logged and that list is returned as is.
                    List<InetAddress> list = getDnsResolver().lookup(hostName);
                    if (list != null && !list.isEmpty()) {
                        for (InetAddress address : list) {
                            ZanLog.log("OkHttpManager", address.getHostName());
                        }
                    } else {
                        list = SYSTEM.lookup(hostName);
                    }
                    return list;
                }
            });
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Adds the app version name and an X-Requested-With header to every outgoing
                    // request before passing it on.
                    request = request.newBuilder()
                            .addHeader("versionStr", AppHolder.getInstance().getVersionName())
                            .addHeader("X-Requested-With","XMLHttpRequest")
                            .build();
                    return chain.proceed(request);
                }
            })
            .retryOnConnectionFailure(true)
            .connectTimeout(20, TimeUnit.SECONDS)
            .cookieJar(new TokenCookieJar());
            client = builder.build();
        }

        return client;
    }

    private HttpDns getDnsResolver() {
        if (dnsResolver == null) {
            Context context = AppHolder.getInstance().getContext();
            HttpDnsConfig.Builder builder = new HttpDnsConfig.Builder(context);
            builder.setDebug(false);
            // Only hosts matching this single wildcard pattern are configured for the resolver,
            // and the filter returns false for every host name.
            builder.setHostPatterns(new String[]{"*.qiniu.com"});
            builder.setHostFilter(new HostFilter() {
                @Override
                public boolean isFiltered(String hostname) {
                    return false;
                }
            });
            dnsResolver = HttpDns.create(builder.build());
        }

        return dnsResolver;
    }
}
