/*
 * Single process-wide holder, built eagerly when the class loads, that hands out one
 * CommonApiService and one LocalCacheService. Each service is created on its first request and
 * cached for later calls.
 */
package com.youzan.meiye.commonapi;

import com.youzan.meiye.commonapi.network.CommonApiService;
import com.youzan.meiye.commonapi.network.local.LocalCacheService;

public class CommonApiHolder {

    private static CommonApiHolder instance = new CommonApiHolder();
    private CommonApiService commonService;
    private LocalCacheService localService;

    public static CommonApiHolder getInstance() {
        return instance;
    }

    private CommonApiHolder() {

    }

    /**
     * Creates the service on the first call and returns the same instance afterwards;
     * getLocalService works the same way.
     */
    public CommonApiService getCommonService() {
        if (commonService == null) {
            commonService = new CommonApiService();
        }
        return commonService;
    }

    public LocalCacheService getLocalService() {
        if (localService == null) {
            localService = new LocalCacheService();
        }
        return localService;
    }

}
