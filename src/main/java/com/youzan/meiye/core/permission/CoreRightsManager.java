package com.youzan.meiye.core.permission;

import com.youzan.meiye.core.helper.RepaySettingHelper;

/**
 * What the shop's settings allow at the cashier.
 */
public final class CoreRightsManager {

    private CoreRightsManager() {
    }

    /** Debts may be repaid at the cashier (the shop's repay setting is on). */
    public static boolean canRepay() {
        // The same check as RepaySettingHelper.isRepayEnabled; this class keeps no state of its
        // own.
        return RepaySettingHelper.isRepayEnabled();
    }
}
