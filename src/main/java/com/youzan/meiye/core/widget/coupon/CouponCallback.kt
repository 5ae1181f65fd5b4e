/*
 * Callback for a coupon choice; the coupon passed in may be null.
 */
package com.youzan.meiye.core.widget.coupon

import com.youzan.meiye.orderapi.coupon.model.CouponInfo

interface CouponCallback {
    fun onCouponSelected(coupon: CouponInfo?)
}
