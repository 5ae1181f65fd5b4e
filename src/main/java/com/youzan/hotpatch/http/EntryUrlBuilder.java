package com.youzan.hotpatch.http;

import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;

/**
 * Addresses of the API gateway: {host}/api/entry/{api}/1.0.0/{method}?app_id=...; null while no
 * host is set.
 */
public class EntryUrlBuilder {
    private static final String VERSION = "1.0.0";

    /** A GET address with the parameters in the query. */
    public String buildUrl(String api, String method, Map<String, String> params) {
        HttpUrl.Builder url = entry(api, method);
        if (url == null) {
            return null;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return url.build().toString();
    }

    /**
     * The address a POST of the parameters goes to, signed: sign = md5(secret + app_id, timestamp and
     * the parameters sorted by name as name + value + secret).
     */
    public String buildSignedUrl(String api, String method, Map<String, String> params) {
        HttpUrl.Builder url = entry(api, method);
        if (url == null) {
            return null;
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        TreeMap<String, String> signed = new TreeMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                signed.put(e.getKey(), e.getValue());
            }
        }
        signed.put("app_id", HttpConfig.getAppId());
        signed.put("timestamp", timestamp);
        String secret = HttpConfig.getAppSecret();
        StringBuilder plain = new StringBuilder(secret);
        for (Map.Entry<String, String> e : signed.entrySet()) {
            plain.append(e.getKey()).append(e.getValue());
        }
        plain.append(secret);
        return url.addQueryParameter("timestamp", timestamp)
                .addQueryParameter("sign", SharePatchFileUtil.getMD5(plain.toString().getBytes()))
                .build().toString();
    }

    private HttpUrl.Builder entry(String api, String method) {
        HttpUrl base = HttpConfig.getHost() == null ? null : HttpUrl.parse(HttpConfig.getHost());
        if (base == null) {
            return null;
        }
        return base.newBuilder()
                .addPathSegment("api").addPathSegment("entry")
                .addPathSegment(api).addPathSegment(VERSION).addPathSegment(method)
                .addQueryParameter("app_id", HttpConfig.getAppId());
    }
}
