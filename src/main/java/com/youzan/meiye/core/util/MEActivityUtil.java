package com.youzan.meiye.core.util;

import com.youzan.meiye.core.helper.RepaySettingHelper;

/**
 * What the screens show by the shop's settings.
 */
public final class MEActivityUtil {

    private MEActivityUtil() {
    }

    /** A member's debt is shown (the shop's repay setting shows it). */
    public static boolean isDebtInfoVisible() {
        // Uses shouldShowRepayInfo, a different check from the isRepayEnabled behind
        // CoreRightsManager.canRepay.
        return RepaySettingHelper.shouldShowRepayInfo();
    }
}
