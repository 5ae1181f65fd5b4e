/*
 * Keeps one ShopSettingEntity under the "shop_head_setting" key of SettingsCache. Each of the
 * three flag getters reloads it, so they reflect the latest saveSetting.
 */
package com.youzan.meiye.core.helper

import com.youzan.meiye.accountapi.model.ShopSettingEntity
import com.youzan.meiye.core.settings.SettingsCache as BaseSharedPreferences

object ShopSettingStore {

    @Suppress("MemberVisibilityCanBePrivate")
    fun loadSetting(): ShopSettingEntity {
        // When nothing is stored, a default-constructed ShopSettingEntity is returned, so the flag
        // getters read its defaults.
        return BaseSharedPreferences.getInstance().getObject("shop_head_setting", ShopSettingEntity::class.java, ShopSettingEntity())
    }

    fun saveSetting(setting: ShopSettingEntity) {
        BaseSharedPreferences.getInstance().putAndCommit("shop_head_setting", setting)
    }

    fun isMixCardEnabled(): Boolean {
        return loadSetting().isMixCardEnable
    }

    fun isOrderGiftEnabled(): Boolean {
        return loadSetting().isOrderGiftEnable
    }

    fun isOrderSalemanEnabled(): Boolean {
        return loadSetting().isOrderSalemanEnable
    }

}
