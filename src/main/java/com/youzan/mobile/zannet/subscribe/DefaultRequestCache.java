/*
 * Stores response bodies as strings in a CacheManager, under a key built from the request. For a
 * non-POST request the key is the encoded URL; for a POST it is the encoded URL plus "?" plus the
 * body read as UTF-8. loadBody rebuilds the same key and returns the stored text as a body, or
 * null when the key or the stored value is empty.
 */
package com.youzan.mobile.zannet.subscribe;

import android.text.TextUtils;

import com.youzan.mobile.zannet.cache.CacheManager;
import com.youzan.mobile.zannet.dialog.CacheKeys;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 网络请求缓存的默认实现
 */

public class DefaultRequestCache implements RequestCache {

    /**
     * Created with the instance, from the shared CacheManager set up with its default cache.
     */
    private CacheManager store=CacheManager.getInstance().initDefaultCache();

    @Override
    public void saveBody(Request request, Buffer buffer) {
        String key = buildKey(request);
        // This reads the buffer to its end, so the caller's buffer is empty afterwards.
        byte[] body = buffer.readByteArray();
        // The bytes become a String in the platform default charset, and loadBody turns them back
        // with getBytes in the same charset.
        store.putString(key, new String(body));
    }

    @Override
    public ResponseBody loadBody(Request request) {
        ResponseBody cacheBody = null;
        String key = buildKey(request);
        // A null key, from a failed POST body read, gives null here, which callers treat as a
        // miss.
        if (!TextUtils.isEmpty(key)) {
            String cacheBodyString = store.getString(key);
            if (!TextUtils.isEmpty(cacheBodyString)) {
                byte[] bodyBytes = cacheBodyString.getBytes();
                // The media type is null, so the converter decodes the bytes without a content
                // type.
                cacheBody = ResponseBody.create(null, bodyBytes);
            }
        }
        return cacheBody;
    }

    /**
     * cache前，对request进行编码
     */
    private String toCacheKey(String request) {
        return CacheKeys.encode(request);
    }

    private String buildKey(Request request) {
        String key = null;
        // Two POSTs to URL U with bodies "a=1" and "a=2" get distinct keys, built from U?a=1 and
        // U?a=2; a GET is keyed on its URL alone.
        if (request.method().equals("POST")) {
            try {
                Buffer buffer = new Buffer();
                // The body is copied into a separate Buffer to read it for the key.
                request.body().writeTo(buffer);

                String body = buffer.readUtf8();

                key = toCacheKey(request.url().toString() + "?" + body);
            } catch (IOException e) {
                // On failure the key stays null, so loadBody finds nothing for this request.
                e.printStackTrace();
            }

        } else {
            key = toCacheKey(request.url().toString());
        }

        return key;
    }

}
