package com.youzan.meiye.core.cache;

/**
 * The app's memory cache under the name some lists use ({@link MemoryCache}).
 */
public final class CacheManager {

    /**
     * Shares MemoryCache's single instance, so a value put under either name is read and cleared
     * under the other.
     */
    private static final CacheManager instance = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return instance;
    }

    public void put(String key, Object value) {
        MemoryCache.getInstance().put(key, value);
    }

    public <T> T get(String key) {
        return MemoryCache.getInstance().get(key);
    }

    public void clear() {
        MemoryCache.getInstance().clear();
    }
}
