/*
 * Reads the commission adjustment switch; only the value 1 counts as open.
 */
package com.youzan.meiye.orderapi.model.achievement;

import android.support.annotation.Keep;

/**
 * 调整业绩设置
 */
@Keep
public class AchievementSettingEntity {

    //1：调整业绩开启
    private int commissionAdjustOpen;

    public boolean isCommissionAdjustOpen() {
        return commissionAdjustOpen == 1;
    }

}
