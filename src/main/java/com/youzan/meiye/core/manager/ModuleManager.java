package com.youzan.meiye.core.manager;

import com.youzan.meiye.core.cache.MemoryCache;

/**
 * Answers the module-wide event (AppActions.ACTION_MODULE_EVENT: the shop or the account changed):
 * what the modules kept in memory for the old shop is dropped, so they load it again.
 */
public final class ModuleManager {

    private static final ModuleManager instance = new ModuleManager();

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return instance;
    }

    /**
     * Clears the whole memory cache, not one module's entries, so every module loads again for the
     * new shop.
     */
    public void handleModuleEvent() {
        MemoryCache.getInstance().clear();
    }
}
