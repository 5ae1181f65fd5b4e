/*
 * Turns the setting value from RepaySettingApi into two flags; any value other than 1 or 2, such
 * as 0, makes both flags false.
 */
package com.youzan.meiye.commonapi.model;

import android.support.annotation.Keep;

@Keep
public class RepaySettingEntity {
    public long settingValue; //0-不展示复购，1-展示复购且可以请求复购，2-展示复购但无法请求复购


    public boolean isRepayOpen() {
        return settingValue == 1L;
    }

    public boolean isShowRepayInfo() {
        return settingValue == 1L || settingValue == 2L;
    }
}
