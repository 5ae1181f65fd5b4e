/*
 * Works out which card rights an order can use, how many separate payments it needs, and whether
 * and how much a coupon discounts it. mergeRights folds rights already used by order lines back
 * into the source rights by setting their locked value, then drops target rights with nothing
 * left. The type checks classify rights by rightType code. A coupon discount flows from
 * calculateCouponDiscount through calculateEligibleAmount, which sums reserve or paid prices of
 * the covered lines, to computeDiscountValue, which caps the result at that sum.
 */
package com.youzan.meiye.business.order

import android.text.TextUtils
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.business.R
import com.youzan.meiye.business.order.model.OrderItemUsedRightEntity
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import kotlin.math.max
import kotlin.math.min

object OrderRightCalculator {

    /**
     * The returned list is new, but the entities in it are shared with the inputs, and their
     * lockedValue is overwritten.
     */
    fun mergeRights(sourceRights: List<CardRightByGoodsIdEntity>?, usedRights: List<OrderItemUsedRightEntity>?): List<CardRightByGoodsIdEntity> {
        val mergedSourceRights = mutableListOf<CardRightByGoodsIdEntity>()
        mergedSourceRights.addAll(sourceRights ?: listOf())
        if (!usedRights.isNullOrEmpty()) {
            val toAddedRights = mutableListOf<CardRightByGoodsIdEntity>()
            usedRights.forEach { orderRight ->
                val targetSource = mergedSourceRights.firstOrNull {
                    it.isSameRight(orderRight.rightEntity)
                } ?: orderRight.rightEntity
                // The locked value is the used count minus the lock count, e.g. usedCount 3 and
                // lockCount 1 lock 2.
                targetSource?.lockedValue = orderRight.usedCount - orderRight.lockCount
                if (targetSource != null && targetSource !in mergedSourceRights) {
                    toAddedRights.add(targetSource)
                }
            }
            mergedSourceRights.addAll(toAddedRights)
        }
        // Drop used-up target rights unless their times are unlimited
        mergedSourceRights.removeAll {
            // For example, remainValue 2 with lockedValue 2 leaves 0, so the right is removed
            // unless unlimitedTimes is 1.
            isTargetRight(it) && (it.remainValue - it.lockedValue) <= 0 && it.unlimitedTimes != 1
        }
        return mergedSourceRights
    }

    fun isTargetRight(rightEntity: CardRightByGoodsIdEntity): Boolean {
        return isTargetRightType(rightEntity.rightType)
    }

    /**
     * Types 100, 2 and 300 count as target rights; a null type does not.
     */
    fun isTargetRightType(rightType: Int?): Boolean {
        return rightType == 100
                || rightType == 2
                || rightType == 300
    }

    fun isMemberRight(rightEntity: CardRightByGoodsIdEntity): Boolean {
        return rightEntity.rightType == 1 || rightEntity.rightType == 200
                || rightEntity.rightType == 201
    }

    fun isPrepaidRight(rightEntity: CardRightByGoodsIdEntity): Boolean {
        return rightEntity.rightType == 3
    }

    fun createOperateRight(): CardRightByGoodsIdEntity {
        val context = AppHolder.getInstance().context
        return CardRightByGoodsIdEntity().also {
            it.cardName = context.getString(R.string.business_create_order_rights_operate_name)
            it.goodsName = context.getString(R.string.business_create_order_rights_operate_name)
            // Card and goods name share one resource string, and the type -2 matches none of the
            // target, member or prepaid checks.
            it.rightType = -2
        }
    }

    fun countPayableAccounts(orderItems: List<OrderItemEntity>?): Int {
        var payPrice = 0L
        val accountSum = HashMap<String, Long>()
        // Lines are walked from last to first. An unpaid line with a consume account adds its
        // first consume amount, floored at 0, to its accountKey total, and the rest of its realPay
        // to the cash total. Any other line adds its whole realPay, floored at 0.
        orderItems?.asReversed()?.forEach {
            val consumeAccount = it.consumeAccountNo
            if (!it.isPay() && !TextUtils.isEmpty(consumeAccount)) {
                val accountKey = it.accountKey
                val accountValue = accountSum[accountKey] ?: 0L
                val prepaidAmount = it.consumeAccounts?.firstOrNull()?.amount ?: 0L
                accountSum[accountKey] = accountValue + max(0, prepaidAmount)
                payPrice += max(0L, it.realPay - prepaidAmount)
            } else {
                payPrice += max(0L, it.realPay)
            }
        }
        // A positive cash total counts once, plus one for each account with a positive total, e.g.
        // cash 500 with accounts at 300 and 0 gives 2.
        return ((if (payPrice > 0L) 1 else 0) + accountSum.values.count { it > 0L })
    }

    fun isCouponApplicable(coupon: CouponInfo, orderItems: List<OrderItemEntity>?): Boolean {
        // Only coupon type 100 is limited to listed items; any other type applies to every order.
        if (coupon.couponType != 100) {
            return true
        }
        return orderItems?.firstOrNull {
            matchesCouponItem(coupon, it)
        } != null
    }

    fun calculateCouponDiscount(coupon: CouponInfo?, orderItems: List<OrderItemEntity>?, calcOriginPrice: Boolean): Long {
        if (coupon == null) {
            return 0L
        }
        val priceAmount = calculateEligibleAmount(coupon, orderItems, calcOriginPrice)
        // Below leastConsume no discount is given, e.g. leastConsume 10000 with 9000 eligible
        // yields 0.
        return if (coupon.leastConsume > priceAmount) 0 else {
            computeDiscountValue(coupon, priceAmount)
        }
    }

    fun calculateEligibleAmount(couponInfo: CouponInfo, orderItems: List<OrderItemEntity>?, calcOriginPrice: Boolean): Long {
        var reservePrice = 0L
        var realPay = 0L
        if (couponInfo.couponType == 100) {
            orderItems?.forEach {
                if (matchesCouponItem(couponInfo, it)) {
                    reservePrice += it.reservePrice
                    realPay += it.realPay
                }
            }
        } else {
            orderItems?.forEach {
                reservePrice += it.reservePrice
                realPay += it.realPay
            }
        }
        // calcOriginPrice selects the summed reservePrice instead of the summed realPay.
        return if (calcOriginPrice) reservePrice else realPay
    }

    private fun matchesCouponItem(coupon: CouponInfo, orderItem: OrderItemEntity): Boolean {
        // A line matches when its goodsId appears in the service, product or card list; card
        // entries also match on alias.
        return coupon.serviceList?.any { consumeItem -> consumeItem.consumeId == orderItem.goodsId } == true
                || coupon.productList?.any { consumeItem -> consumeItem.consumeId == orderItem.goodsId } == true
                || coupon.cardList?.any { consumeItem -> consumeItem.consumeId == orderItem.goodsId || consumeItem.consumeAlias == orderItem.itemAlias } == true
    }

    private fun computeDiscountValue(coupon: CouponInfo, priceAmount: Long): Long {
        // Value type 1 is used as a fixed amount, and type 2 is passed with the price to
        // AmountUtil.applyDiscount; any other type gives 0.
        var value = when (coupon.valueType) {
            1 -> {
                coupon.value
            }
            2 -> {
                AmountUtil.applyDiscount(coupon.value.toInt(), priceAmount)
            }
            else -> {
                0L
            }
        }
        // The discount never exceeds the eligible amount, e.g. a fixed 3000 on 2000 gives 2000.
        value = min(value, priceAmount)
        return value
    }
}
