/*
 * Per-staff performance and commission figures, with a helper that turns the commissionWay code
 * into a localized label from app resources.
 */
package com.youzan.meiye.orderapi.model.achievement;

import android.support.annotation.Keep;

import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.orderapi.R;

/**
 * 业绩员工
 */
@Keep
public class AchievementStaffEntity {

    public long id;                        //员工id
    public String name;                    //员工名称
    public long performance;               //业绩金额
    public long performanceProportion;     //业绩比例
    public long commission;                //提成金额
    public long commissionProportion;      //提成比例
    public int commissionWay;              //计算方式：1比例  2固定金额
    public int assigned;                   //是否指派

    /**
     * Looks up string resources through the AppHolder context. Code 1 maps to the proportion label
     * and 2 to the fixed-amount label. Any other code, including the int default 0, returns an
     * empty string.
     */
    public String getCommissionWay() {
        if (commissionWay == 1) {
            return AppHolder.getInstance().getContext().getString(R.string.achievement_commission_proportion);
        } else if (commissionWay == 2) {
            return AppHolder.getInstance().getContext().getString(R.string.achievement_commission_fixed);
        }
        return "";
    }

}
