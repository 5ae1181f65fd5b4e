/*
 * Stores the brand config under "mei_vip_brand_info". When ChannelConfig is enabled, the cached
 * domainName is used to rewrite URLs.
 */
package com.youzan.meiye.core.helper

import com.youzan.meiye.base.utils.ChannelConfig
import com.youzan.meiye.commonapi.model.vip.MeiVipConfigEntity
import com.youzan.meiye.core.settings.SettingsCache as BaseSharedPreferences

object VipBrandHelper {

    fun save(entity: MeiVipConfigEntity?) {
        BaseSharedPreferences.getInstance().putAndApply("mei_vip_brand_info", entity)
    }

    fun rewriteDomain(oriUrl: String?): String {
        var url = oriUrl
        if (ChannelConfig.isEnabled) {
            val cache = BaseSharedPreferences.getInstance().getObject("mei_vip_brand_info", MeiVipConfigEntity::class.java)
            if (cache != null) {
                val domainName = cache.domainName
                if (!domainName.isNullOrEmpty()) {
                    return url?.replace("default.host.example", domainName, true) ?: ""
                }
            }
        }
        // A null url gives "" on every path, and so does a null cache or an empty domainName.
        return url ?: ""
    }

}
