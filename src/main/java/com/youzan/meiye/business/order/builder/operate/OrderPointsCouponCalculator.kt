/*
 * Keeps an order's coupon and points-deduction promotions consistent and reports their state
 * through result codes in OperateState and OperateCounter. Construction snapshots the buyer yzUid
 * and the first points promotion, and ensures the promotions list exists. The setCoupon,
 * applyPointsDeduction and clearCouponIfNotSubscribed methods then mutate the order's promotions
 * in place. When the order-level promotion is used on subscribe, the coupon is locked: setCoupon
 * ignores changes and buildCouponResult reports success without checking the buyer or accounts.
 */
package com.youzan.meiye.business.order.builder.operate

import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.business.order.OrderRightCalculator
import com.youzan.meiye.business.order.builder.OperateCounter
import com.youzan.meiye.business.order.builder.OperateState
import com.youzan.meiye.commonapi.model.setting.PointsDeductionSetting
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderPromotionEntity

class OrderPointsCouponCalculator(
        private val order: OrderSaveEntity,
        private val originalCoupon: CouponInfo?
) {

    /**
     * Compared by isBuyerMismatch against the buyer at call time. If the buyer is changed on the
     * order afterwards, the original coupon and points value are hidden.
     */
    private val memberUid = order.buyer?.yzUid ?: 0L
    private var currentCoupon: CouponInfo? = originalCoupon
    private val subscribedPromotion = order.getOrderPromotionEntity()?.usedOnSubscribePromotion() ?: false
    /**
     * These are snapshots of the first points promotion at construction. Later calls to
     * setPointsPromotion do not update them.
     */
    private val pointsValue: Long
    private val pointsAmount: Long
    private var pointsSetting: PointsDeductionSetting? = null

    init {
        val pointsPromotion = order.promotions?.firstOrNull { it.isPointsPromotion }
        pointsValue = pointsPromotion?.value ?: 0L
        pointsAmount = pointsPromotion?.amount ?: 0L
        // Guarantees a non-null list, so setPointsPromotion can add to it directly.
        if (order.promotions == null) {
            order.promotions = mutableListOf()
        }
    }

    fun clearCouponIfNotSubscribed() {
        if (!subscribedPromotion) {
            currentCoupon = null
            // Drops order-level and points entries, so the order carries neither coupon nor points
            // deduction afterwards.
            order.promotions?.removeAll { it.isOrderLevelPromotion || it.isPointsPromotion }
        }
    }

    fun getCurrentCoupon(): CouponInfo? = currentCoupon

    fun getAvailableCoupon(): CouponInfo? = if (isBuyerMismatch()) null else originalCoupon

    fun getPointsValue(): Long = if (isBuyerMismatch()) 0 else pointsValue

    fun setCoupon(coupon: CouponInfo?) {
        if (subscribedPromotion) {
            return
        }
        val beforeState = buildCouponResult()
        currentCoupon = coupon
        val afterState = buildCouponResult()
        // Points are reset when the coupon was or becomes usable (code 1). Swapping one failing
        // coupon for another keeps the current points deduction.
        if (beforeState.resultCode == 1 || afterState.resultCode == 1) {
            setPointsPromotion(0, 0)
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: no buyer gives -20, more than one
     * payable account gives -10, no coupon gives -30, and an inapplicable coupon gives -40. The
     * field limit is set only once the threshold check is reached.
     */
    fun buildCouponResult(): OperateState {
        return OperateState().apply {
            isEnabled = subscribedPromotion
            if (subscribedPromotion) {
                resultCode = 1
                amount = OrderRightCalculator.calculateCouponDiscount(
                        currentCoupon!!,
                        order.orderItems,
                        subscribedPromotion
                )
                return@apply
            }

            val buyerYzUid = order.buyer?.yzUid ?: 0L
            if (buyerYzUid <= 0) {
                resultCode = -20
                return@apply
            }

            if (OrderRightCalculator.countPayableAccounts(order.orderItems) > 1) {
                resultCode = -10
                return@apply
            }

            val coupon = currentCoupon
            if (coupon == null) {
                resultCode = -30
                return@apply
            }

            if (!OrderRightCalculator.isCouponApplicable(coupon, order.orderItems)) {
                resultCode = -40
                return@apply
            }

            val eligibleAmount = OrderRightCalculator.calculateEligibleAmount(
                    coupon,
                    order.orderItems,
                    subscribedPromotion
            )
            limit = coupon.leastConsume
            // Example: with leastConsume 10000 and an eligible amount of 12000, the code is 1 and
            // the discount is filled in. With an eligible amount of 8000, the code is -50, or -60
            // for couponType 100, and limit stays 10000.
            if (coupon.leastConsume <= eligibleAmount) {
                resultCode = 1
                amount = OrderRightCalculator.calculateCouponDiscount(
                        coupon,
                        order.orderItems,
                        subscribedPromotion
                )
            } else {
                resultCode = if (coupon.couponType == 100) -60 else -50
            }
        }
    }

    fun setPointsPromotion(value: Long, amount: Long) {
        // Updates the first points entry in place. If there is none, it appends a new entry with
        // type 60.
        val pointsPromotion = order.promotions?.firstOrNull { it.isPointsPromotion }
        if (pointsPromotion == null) {
            order.promotions.add(
                    OrderPromotionEntity().apply {
                        type = 60
                        this.value = value
                        this.amount = amount
                    }
            )
        } else {
            pointsPromotion.value = value
            pointsPromotion.amount = amount
        }
    }

    fun applyPointsDeduction(setting: PointsDeductionSetting?): OperateCounter {
        return OperateCounter().apply {
            resultCode = 1
            // Runs only when the setting is new or differs in its enable flag or ratio from the
            // last one applied. Otherwise it returns 1 and changes nothing.
            if (setting == null || !isSettingChanged(setting)) {
                return@apply
            }

            // The setting is stored before the value check, so repeating the same setting later is
            // skipped even if no points were in use.
            pointsSetting = setting
            val pointsPromotion = order.promotions?.firstOrNull { it.isPointsPromotion }
            val currentValue = pointsPromotion?.value ?: 0L
            val currentAmount = pointsPromotion?.amount ?: 0L
            if (currentValue <= 0) {
                return@apply
            }

            // A disabled setting wipes the points entry to 0/0 and reports -40.
            if (!setting.deductionForCreateOrderIsEnable()) {
                resultCode = -40
                setPointsPromotion(0, 0)
                return@apply
            }

            // The amount is recomputed from the current points value and the new ratio. A
            // differing amount yields -50 but is still written back.
            val newAmount = AmountUtil.percentOfWholeHalfUp(currentValue, setting.ratio)
            if (currentValue > 0 && newAmount != currentAmount) {
                resultCode = -50
            }
            setPointsPromotion(currentValue, newAmount)
        }
    }

    /**
     * Checks run in order: the last applied setting being disabled gives -30, no buyer gives -20,
     * and several payable accounts give -10. On success, amount carries the points value and limit
     * carries the points money amount.
     */
    fun calculatePointsDeduction(): OperateCounter {
        return OperateCounter().apply {
            if (pointsSetting != null && !pointsSetting!!.deductionForCreateOrderIsEnable()) {
                resultCode = -30
                return@apply
            }

            val buyerYzUid = order.buyer?.yzUid ?: 0L
            if (buyerYzUid <= 0) {
                resultCode = -20
                return@apply
            }

            if (OrderRightCalculator.countPayableAccounts(order.orderItems) > 1) {
                resultCode = -10
                return@apply
            }

            val pointsPromotion = order.promotions?.firstOrNull { it.isPointsPromotion }
            resultCode = 1
            amount = pointsPromotion?.value ?: 0L
            limit = pointsPromotion?.amount ?: 0L
        }
    }

    /**
     * With no buyer, memberUid is 0 but the compared value is null. This counts as a mismatch, so
     * the getters return null and 0.
     */
    private fun isBuyerMismatch(): Boolean = memberUid != order.buyer?.yzUid

    private fun isSettingChanged(setting: PointsDeductionSetting): Boolean {
        // A missing previous setting always counts as changed.
        return pointsSetting == null ||
                pointsSetting!!.deductionForCreateOrderIsEnable() != setting.deductionForCreateOrderIsEnable() ||
                pointsSetting!!.ratio != setting.ratio
    }
}
