/*
 * Records, for a user id, how many times an order item has used a card right and how many are
 * locked. The rightEntity may be null. lockCount and usedCount can be changed in place.
 * OrderItemRightRemain.create calls isRechargeCardDiscountRight to choose its recharge branch.
 * newInstance uses the Parcelable support from @Parcelize to build a separate copy.
 */
package com.youzan.meiye.business.order.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import android.text.TextUtils

import com.youzan.meiye.business.order.OrderRightCalculator
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity

import kotlinx.android.parcel.Parcelize

/**
 * 记录 [OrderItemEntity] 这个订单项，使用了多少[rightEntity]的权益
 */
@Parcelize
@Keep
data class OrderItemUsedRightEntity(
        val yzUid: Long,
        var lockCount: Int,
        var usedCount: Int,
        val rightEntity: CardRightByGoodsIdEntity?) : Parcelable {

    /**
     * 当前权益是否是充值卡折扣转换的权益
     *
     * [rightEntity] 带有账户号且不是目标权益，或者订单项使用了充值卡折扣时，返回 true
     */
    fun isRechargeCardDiscountRight(orderItem: OrderItemEntity): Boolean {
        // The && checks stop early, so extInfo is never read when it is null. All three conditions
        // must hold.
        val isRechargeDiscount = orderItem.extInfo != null
                && !TextUtils.isEmpty(orderItem.promotionCardNo)
                && orderItem.extInfo.hasSecondaryFlag()

        return when {
            // A right with an account number that is not a target right counts as a recharge
            // discount whatever the item says. Without an account number, only the item's own
            // flags decide.
            rightEntity != null && !TextUtils.isEmpty(rightEntity.accountNo) -> {
                !OrderRightCalculator.isTargetRight(rightEntity) || isRechargeDiscount
            }
            else -> {
                isRechargeDiscount
            }
        }

    }


    /**
     * 通过 Parcel 序列化再反序列化，复制出一个新的实例
     */
    fun newInstance(): OrderItemUsedRightEntity {
        var parcel: Parcel? = null
        try {
            parcel = Parcel.obtain()
            parcel!!.writeParcelable(this, 0)
            // The read position must go back to the start, or the read would begin after the data
            // just written.
            parcel.setDataPosition(0)
            return parcel.readParcelable<OrderItemUsedRightEntity>(javaClass.classLoader)
        } finally {
            if (parcel != null) {
                // Runs even if writing or reading throws, so the obtained Parcel is always
                // recycled.
                parcel.recycle()
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
