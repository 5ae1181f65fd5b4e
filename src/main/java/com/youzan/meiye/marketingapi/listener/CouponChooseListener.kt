package com.youzan.meiye.marketingapi.listener

import com.youzan.meiye.marketingapi.model.CouponInfo

/**
 * Told which coupon the user picked; null when the choice is cleared.
 */
interface CouponChooseListener {
    /**
     * Null means the choice was cleared, not that no coupon exists.
     */
    fun onCouponSelected(couponInfo: CouponInfo?)
}
