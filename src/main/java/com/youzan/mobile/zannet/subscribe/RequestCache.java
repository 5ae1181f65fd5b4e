/*
 * A store for raw response bodies keyed by the request that produced them.
 */
package com.youzan.mobile.zannet.subscribe;

import okhttp3.Request;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 网络请求的存储抽象
 */

public interface RequestCache {
    /**
     * A null result counts as a miss for the caller.
     */
    ResponseBody loadBody(Request request);

    /**
     * 存入缓存body
     */
    void saveBody(Request request, Buffer buffer);
}
