/*
 * A coupon row that shows the chosen coupon's name and then either the amount it takes off or the
 * reason it cannot be used. bindCoupon picks among these states. calculateAmounts totals the order
 * items the coupon applies to and reports whether any matched. discountText turns that total into
 * a deduction according to the coupon's value type.
 */
package com.youzan.meiye.kaidan.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.core.widget.CouponChoiceView
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.orderapi.model.item.OrderItemEntity

class OrderPromotionItem : CouponChoiceView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Used only to show the minimum-spend thresholds in the disabled messages.
     */
    private fun formatYuan(amount: Long): String = AmountUtil.toYuanByFenWithoutZero(amount)

    private fun couponName(info: CouponInfo): String = info.name

    /**
     * For valueType 1 the coupon value is a fixed amount capped at the total: value 3000 against
     * amount 2000 shows the formatted 2000. For valueType 2 the value goes to applyDiscount as an
     * Int. Any other type gives an empty string.
     */
    private fun discountText(info: CouponInfo, amount: Long): String {
        var text = ""
        when (info.valueType) {
            1 -> {
                val min = Math.min(
                        info.value,
                       amount
                )
                text = "-" + AmountUtil.formatAmount(min)
            }
            2 -> {
                text = "-" + AmountUtil.formatAmount(AmountUtil.applyDiscount(info.value.toInt(), amount))
            }
        }
        return text
    }

    /**
     * Returns the eligible total with a flag telling whether any item matched. A null coupon gives
     * (0, true). The discount flag picks the sum of reservePrice over the sum of realPay.
     */
    private fun calculateAmounts(
            info: CouponInfo?,
            items: List<OrderItemEntity>?,
            discount: Boolean
    ): Pair<Long, Boolean> {
        return if (info == null) {
            0L to true
        } else {
            var leastAmount = 0L
            var realAmount = 0L
            var hasAvailable = false
            // For couponType 100 an item counts only if its goodsId matches a consumeId in
            // serviceList, or in productList when serviceList has no match, so no item is added
            // twice. Example: items with reservePrice 1000 and 500, where only the first matches,
            // give (1000, true) when discount is true.
            if (info.couponType == 100) {
                items?.forEach { item ->
                    val serviceIndex = info.serviceList?.indexOfFirst { item.goodsId == it.consumeId }
                            ?: -1
                    if (serviceIndex >= 0) {
                        hasAvailable = true
                        leastAmount += item.reservePrice
                        realAmount += item.realPay
                    }
                    if (serviceIndex < 0) {
                        val productIndex = info.productList?.indexOfFirst {
                            item.goodsId == it.consumeId
                        } ?: -1
                        if (productIndex >= 0) {
                            hasAvailable = true
                            leastAmount += item.reservePrice
                            realAmount += item.realPay
                        }
                    }
                }
            } else {
                items?.forEach { item ->
                    leastAmount += item.reservePrice
                    realAmount += item.realPay
                }
                // Every other coupon type covers all items, and it counts as available even when
                // items is null or empty.
                hasAvailable = true
            }
            (if (discount) leastAmount else realAmount) to hasAvailable
        }
    }

    fun bindCoupon(
            info: CouponInfo?,
            items: List<OrderItemEntity>?,
            hasOtherPromotion: Boolean,
            isDiscountAmount: Boolean
    ) {
        // A null coupon and a coupon with an empty couponNo both show a hint in link color with no
        // result text.
        if (info == null) {
            couponDesView.text = couponDesView.context.getString(R.string.coupon_choice_hint)
            couponResultView.text = ""
            couponDesView.setTextColor(ContextCompat.getColor(couponDesView.context, R.color.text_link_color))
        } else if (TextUtils.isEmpty(info.couponNo)) {
            couponDesView.text = couponDesView.context.getString(R.string.coupon_no_choice)
            couponResultView.text = ""
            couponDesView.setTextColor(ContextCompat.getColor(couponDesView.context, R.color.text_link_color))
        } else {
            couponDesView.text = couponName(info)
            // The first value is the reservePrice sum only when isDiscountAmount is true.
            // Otherwise it is the realPay sum, which the threshold and deduction checks below
            // compare against.
            val (leastAmount, hasAvailable) = this.calculateAmounts(info, items, isDiscountAmount)
            // The branches are checked in order. isDiscountAmount shows the deduction without any
            // limit check and leaves the text color as it was. After that come another promotion,
            // the minimum spend, at least one matching item, and finally the range-limit message.
            when {
                isDiscountAmount -> {
                    couponResultView.text = discountText(info, leastAmount)
                }
                hasOtherPromotion -> {
                    couponDesView.setTextColor(ContextCompat.getColor(couponDesView.context, R.color.text_sub))
                    couponResultView.text = couponDesView.context.getString(R.string.order_promotion_disable_has_other_promotion)
                }
                // Example: leastConsume 10000 against an eligible total of 8000 shows the disabled
                // message with formatYuan(10000). The wording differs for couponType 100.
                info.leastConsume > leastAmount -> {
                    couponDesView.setTextColor(ContextCompat.getColor(couponDesView.context, R.color.text_sub))
                    couponResultView.text = if (info.couponType == 100) {
                        couponResultView.context.getString(R.string.order_promotion_disable_least_consume_range, formatYuan(info.leastConsume))
                    } else {
                        couponResultView.context.getString(R.string.order_promotion_disable_least_consume_all, formatYuan(info.leastConsume))
                    }
                }
                hasAvailable -> {
                    couponDesView.setTextColor(ContextCompat.getColor(couponDesView.context, R.color.text_link_color))
                    couponResultView.text = discountText(info, leastAmount)
                }
                else -> {
                    couponDesView.setTextColor(ContextCompat.getColor(couponDesView.context, R.color.text_sub))
                    couponResultView.text = couponDesView.context.getString(R.string.coupon_use_limit_range)
                }
            }
        }
        // Applied after every branch, including the null and empty-coupon cases, so the row is
        // enabled only when isDiscountAmount is false.
        isEnabled = !isDiscountAmount
    }
}
