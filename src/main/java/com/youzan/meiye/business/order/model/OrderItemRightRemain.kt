/*
 * Summarises how much of a card right one order item can still use, and how that right is limited.
 * The create method takes the item, the OrderItemUsedRightEntity it uses (which may be null), a
 * count from the caller and a display name. It then picks one of three cases. A recharge-card
 * discount right keeps the caller's count. A used right with a rightEntity works out what is left
 * from its own counters. Anything else is marked unlimited with zero left.
 */
package com.youzan.meiye.business.order.model

import android.support.annotation.Keep

import com.youzan.meiye.business.order.OrderRightCalculator
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity

/**
 * 记录 [OrderItemEntity] 这个订单项，当前的可用[CardRightByGoodsIdEntity]、占用的情况
 */
 @Keep
 data class OrderItemRightRemain(
         val rightEntityName: String,
         val canUsedNumber: Int,
         val isUnlimit: Boolean,
         val isRechargeDiscountRight: Boolean,
         val isNumLimit: Boolean
) {
    companion object {
        /**
         * 根据订单项及其使用的权益，创建该订单项的权益剩余情况
         */
        fun create(
                orderItem: OrderItemEntity,
                usedRight: OrderItemUsedRightEntity?,
                canUsedNumber: Int,
                rightEntityName: String?
        ): OrderItemRightRemain {
            val rightEntity = usedRight?.rightEntity

            val rightEntityName = rightEntityName ?: ""

            val isRechargeDiscountRight = usedRight?.isRechargeCardDiscountRight(orderItem) ?: false

            // This is worked out apart from the branches below: it is true whenever a rightEntity
            // exists with unlimitedTimes 0, even for a recharge discount right.
            val isNumLimit = rightEntity != null && rightEntity.unlimitedTimes == 0

            val isUnlimit: Boolean
            val remainCount: Int

            // This test comes first, so a recharge discount right ignores remainValue even when
            // rightEntity is present.
            if (isRechargeDiscountRight) {
                isUnlimit = false
                remainCount = canUsedNumber
            } else if (usedRight != null && rightEntity != null) {
                // Any right that is not a target right counts as unlimited. For example,
                // remainValue 5, usedCount 3 and lockCount 1 give a remaining count of 3.
                isUnlimit = !OrderRightCalculator.isTargetRight(rightEntity)
                // 剩余值减去已使用的次数，再加回被锁定的次数
                remainCount = rightEntity.remainValue - usedRight.usedCount + usedRight.lockCount
            } else {
                // TODO 什么情况下使用了权益没有对应的 rightEntity?

                isUnlimit = true
                remainCount = 0
            }

            // The remaining count fills the canUsedNumber field, so the caller's canUsedNumber
            // only survives in the recharge discount branch.
            return OrderItemRightRemain(
                    rightEntityName,
                    remainCount,
                    isUnlimit,
                    isRechargeDiscountRight,
                    isNumLimit
            )
        }
    }
}
