package com.youzan.apub.updatelib.http;

import com.youzan.apub.updatelib.util.Md5Util;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Requests to the API gateway: {host}/api/entry/{api}/1.0.0/{method}, signed with the key of
 * HttpConfig (sign = md5(key + the parameters sorted by name as name + value + key)).
 */
public class RequestFactory {
    static final String VERSION = "1.0.0";

    private RequestFactory() {
    }

    /**
     * A GET with the parameters in the query; null while no host is set.
     */
    public static Request create(String api, String method, Map<String, Object> params) {
        // Query and signature take the same non-null parameters, so a null value is left out of
        // both and the sign still matches.
        HttpUrl.Builder url = entry(api, method, params);
        if (url == null) {
            return null;
        }
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() != null) {
                url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return new Request.Builder().url(url.build()).get().build();
    }

    /**
     * The signed address of a report, HttpExecutor.executeWithParams posts the parameters to it;
     * null while no host is set.
     */
    public static Request createReport(String api, String method, Map<String, Object> params) {
        HttpUrl.Builder url = entry(api, method, params);
        return url == null ? null : new Request.Builder().url(url.build()).build();
    }

    /**
     * Gives the signed path with timestamp and sign set, or null when the host is unset or doesn't
     * parse as a URL.
     */
    private static HttpUrl.Builder entry(String api, String method, Map<String, Object> params) {
        HttpUrl base = HttpConfig.getHost() == null ? null : HttpUrl.parse(HttpConfig.getHost());
        if (base == null) {
            return null;
        }
        // Seconds, not milliseconds; the one value goes into both the signed text and the query.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // A TreeMap sorts by name, so "timestamp" lands among the parameters. With key K, {b=2,
        // a=1} and time T: K + "a1b2timestampT" + K.
        TreeMap<String, String> signed = new TreeMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() != null) {
                signed.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        signed.put("timestamp", timestamp);
        // A missing key is treated as an empty one rather than failing.
        String key = HttpConfig.getKey() == null ? "" : HttpConfig.getKey();
        StringBuilder plain = new StringBuilder(key);
        for (Map.Entry<String, String> e : signed.entrySet()) {
            plain.append(e.getKey()).append(e.getValue());
        }
        plain.append(key);
        return base.newBuilder()
                .addPathSegment("api").addPathSegment("entry")
                .addPathSegment(api).addPathSegment(VERSION).addPathSegment(method)
                .addQueryParameter("timestamp", timestamp)
                .addQueryParameter("sign", Md5Util.md5(plain.toString().getBytes()));
    }
}
