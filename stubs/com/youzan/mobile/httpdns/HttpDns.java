package com.youzan.mobile.httpdns;

import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Youzan's HTTP DNS library, which can't be had here. The real one asks a DNS
 * service over HTTP; this one resolves the configured hosts with the system resolver and keeps
 * each answer for ten minutes. Hosts outside the patterns, filtered ones and failed lookups give
 * an empty list, so the caller falls back to its own resolver.
 */
public final class HttpDns {

    private static final long TTL_MILLIS = TimeUnit.MINUTES.toMillis(10);

    private final HttpDnsConfig config;
    private final Map<String, Entry> cache = new ConcurrentHashMap<>();

    private static final class Entry {
        final List<InetAddress> addresses;
        final long expiresAt;

        Entry(List<InetAddress> addresses, long expiresAt) {
            this.addresses = addresses;
            this.expiresAt = expiresAt;
        }
    }

    private HttpDns(HttpDnsConfig config) {
        this.config = config;
    }

    public static HttpDns create(HttpDnsConfig config) {
        return new HttpDns(config);
    }

    public List<InetAddress> lookup(String hostname) {
        if (!matches(hostname) || (config.hostFilter != null && config.hostFilter.isFiltered(hostname))) {
            return Collections.emptyList();
        }
        Entry entry = cache.get(hostname);
        if (entry != null && entry.expiresAt > System.currentTimeMillis()) {
            return entry.addresses;
        }
        try {
            List<InetAddress> addresses = Arrays.asList(InetAddress.getAllByName(hostname));
            cache.put(hostname, new Entry(addresses, System.currentTimeMillis() + TTL_MILLIS));
            return addresses;
        } catch (UnknownHostException e) {
            if (config.debug) {
                Log.d("HttpDns", "lookup failed: " + hostname);
            }
            return Collections.emptyList();
        }
    }

    private boolean matches(String hostname) {
        for (String pattern : config.hostPatterns) {
            if (pattern.startsWith("*.") ? hostname.endsWith(pattern.substring(1)) : hostname.equals(pattern)) {
                return true;
            }
        }
        return false;
    }
}
