package com.youzan.meiye.commonapi.model.setting;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The seller's points deduction setting: whether points may pay part of an order at the cashier,
 * and how many points are worth one yuan.
 */
@Keep
public class PointsDeductionSetting {

    /** 开单积分抵现：1 开启 */
    @SerializedName("deductionForCreateOrder")
    public int deductionForCreateOrder;
    /** 多少积分抵 1 元 */
    @SerializedName("ratio")
    public long ratio;

    /**
     * Only exactly 1 enables it; any other value is off, including 0 when the field is missing.
     */
    public boolean deductionForCreateOrderIsEnable() {
        return deductionForCreateOrder == 1;
    }
}
