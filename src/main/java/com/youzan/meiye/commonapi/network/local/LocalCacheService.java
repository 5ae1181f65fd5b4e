package com.youzan.meiye.commonapi.network.local;

/**
 * The common layer's values kept on the device instead of fetched. {@link
 * com.youzan.meiye.commonapi.CommonApiHolder} hands one out; no caller reads a value from it yet,
 * so it keeps none.
 */
public class LocalCacheService {
}
