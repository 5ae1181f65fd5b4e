/*
 * Pairs a decoded value with a flag that is true when it came from the local cache.
 */
package com.youzan.mobile.zannet.response;

/**
 * cacheObservable封装类
 */

public class NetCacheResponse<T> {

    public boolean fromCache;
    public T data;

    public NetCacheResponse(boolean fromCache, T data) {
        this.fromCache = fromCache;
        this.data = data;
    }
}
