/*
 * Persists skin-device info under one SettingsCache key and answers whether the shop, or the
 * current department, has any devices.
 */
package com.youzan.meiye.core.helper;

import com.youzan.meiye.core.settings.SettingsCache;
import com.youzan.meiye.memberapi.model.skin.ShopSkinDeviceInfoEntity;

public class ShopSkinDeviceHelper {
    public static boolean saveSkinDeviceInfo(ShopSkinDeviceInfoEntity entity) {
        return SettingsCache.getInstance().putAndCommit("shop_skin_device_info", entity);
    }

    /**
     * The stored entity is read on each call. A missing entry, or a count of zero or below, gives
     * false, so nothing is reported until saveSkinDeviceInfo has run.
     */
    public static boolean hasShopDevices() {
        final ShopSkinDeviceInfoEntity entity = SettingsCache.getInstance().getObject("shop_skin_device_info", ShopSkinDeviceInfoEntity.class);
        return entity != null && entity.getShopDeviceCount() > 0;
    }

    public static boolean hasCurrentDeptDevices() {
        final ShopSkinDeviceInfoEntity entity = SettingsCache.getInstance().getObject("shop_skin_device_info", ShopSkinDeviceInfoEntity.class);
        return entity != null && entity.getCurrentDeptDeviceCount() > 0;
    }
}
