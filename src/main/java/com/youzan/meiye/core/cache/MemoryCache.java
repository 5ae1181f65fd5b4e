package com.youzan.meiye.core.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept in memory for the running app (also reached as {@link CacheManager}); lists
 * clear it when they reload from the server.
 */
public final class MemoryCache {

    private static final MemoryCache instance = new MemoryCache();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    private MemoryCache() {
    }

    public static MemoryCache getInstance() {
        return instance;
    }

    /**
     * A null value removes the key, because ConcurrentHashMap takes no null values; get then
     * returns null, as for a key never put.
     */
    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * The cast is unchecked: asking for the wrong T fails with a ClassCastException at the
     * caller's use, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    public void clear() {
        values.clear();
    }
}
