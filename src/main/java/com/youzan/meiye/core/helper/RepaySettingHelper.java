/*
 * Stores the shop's repay setting as one object under a single SettingsCache key and answers
 * yes/no questions from it.
 */
package com.youzan.meiye.core.helper;

import com.youzan.meiye.commonapi.model.RepaySettingEntity;
import com.youzan.meiye.core.settings.SettingsCache;

public class RepaySettingHelper {

    public static boolean saveRepaySetting(RepaySettingEntity entity) {
        return SettingsCache.getInstance().putAndCommit("shop_repay_setting", entity);
    }

    /**
     * Both readers reload the object on each call and treat a missing entry as false, so they
     * return false until saveRepaySetting has succeeded.
     */
    public static boolean isRepayEnabled() {
        final RepaySettingEntity entity = SettingsCache.getInstance().getObject("shop_repay_setting", RepaySettingEntity.class);
        return entity != null && entity.isRepayOpen();
    }

    public static boolean shouldShowRepayInfo() {
        final RepaySettingEntity entity = SettingsCache.getInstance().getObject("shop_repay_setting", RepaySettingEntity.class);
        return entity != null && entity.isShowRepayInfo();
    }
}
