/*
 * Builds and submits a card purchase order from a selected MeiyeCard, an optional coupon and the
 * chosen staff, and publishes the server's OrderSaveResult in result. The private mappers turn the
 * card's cardType and the coupon's couponType into the numeric codes that OrderSaveEntity and
 * OrderItemEntity take. calculateCouponAmount caps the coupon at the card price. saveOrder
 * combines all of these in one request, and result receives null on failure.
 */
package com.youzan.meiye.banka.ui.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.model.card.MeiyeCard
import com.youzan.meiye.marketingapi.model.CouponInfo
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.model.create.OrderSaveResult
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.OrderPromotionEntity
import com.youzan.meiye.orderapi.model.item.SalesmenEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber

class BankaViewModel(activity: Activity) : BaseViewModel(activity) {

    val result = MutableLiveData<OrderSaveResult>()

    /**
     * Reverses mapCouponType's codes: a promotion of type 51 gives 1, type 52 gives 2, and any
     * other type gives 0.
     */
    fun promotionTypeOf(promotionEntity: OrderPromotionEntity): Int {
        return when (promotionEntity.type) {
            51 -> 1
            52 -> 2
            else -> 0
        }
    }

    /**
     * Card types 1, 2 and 3 map to item types 2, 3 and 4; any other card type becomes 0.
     */
    private fun mapCardToItemType(card: MeiyeCard): Int {
        return when (card.cardType) {
            1 -> 2
            2 -> 3
            3 -> 4
            else -> 0
        }
    }

    /**
     * Card type 3 is identified by prepaidId, types 1 and 2 by cardId, and unknown types send 0.
     */
    private fun resolveCardId(card: MeiyeCard): Long {
        return when (card.cardType) {
            1 -> card.cardId
            2 -> card.cardId
            3 -> card.prepaidId
            else -> 0L
        }
    }

    /**
     * Only card type 3 gives save type 2; every other type, unknown ones included, gives 1.
     */
    private fun mapCardToSaveType(card: MeiyeCard): Int {
        return when (card.cardType) {
            3 -> 2
            else -> 1
        }
    }

    private fun mapCouponType(info: CouponInfo?): Int {
        return when (info?.couponType) {
            1 -> 51
            2 -> 52
            else -> 0
        }
    }

    /**
     * Takes the smaller of coupon value and card price. Example: a coupon of 5000 on a card priced
     * 3000 gives 3000; if either argument is null, the result is 0.
     */
    fun calculateCouponAmount(info: CouponInfo?, card: MeiyeCard?): Long {
        return if (info != null && card != null) {
            if (info.value <= card.cardPrice) {
                info.value
            } else {
                card.cardPrice
            }
        } else {
            0L
        }
    }

    /**
     * When the caller omits them, orderNo defaults to an empty string and orderType to 4.
     */
    fun saveOrder(card: MeiyeCard, info: CouponInfo?, itemPrice: Long, remark: String, buyer: OrderBuyerEntity, list: ArrayList<StaffEntity>?, orderNo: String = "", orderType: Int = 4) {

        // with a coupon the item is charged at the card's own price
        var finalItemPrice = itemPrice
        // Without a coupon, promotions is null rather than an empty list, and the caller's
        // itemPrice is used unchanged.
        val promotions = if (info != null) {
            finalItemPrice = card.cardPrice
            ArrayList<OrderPromotionEntity>().apply {
                add(OrderPromotionEntity().apply {
                    name = info.name
                    value = info.value
                    identification = info.couponNo
                    type = mapCouponType(info)
                    amount = calculateCouponAmount(info, card)
                })
            }
        } else {
            null
        }

        // A null staff list yields an empty salesmen list, never null; each staff member
        // contributes its yzUid and name.
        val salesmen = ArrayList<SalesmenEntity>()
        list?.forEach { staff ->
            salesmen.add(SalesmenEntity().apply {
                id = staff.yzUid
                name = staff.name
            })
        }

        // The arguments are positional, so their order must match the OrderSaveEntity and
        // OrderItemEntity constructors. The order holds exactly one item, passed cardPrice and
        // then finalItemPrice.
        val entity = OrderSaveEntity(
                orderType,
                mapCardToSaveType(card),
                remark,
                orderNo,
                buyer,
                promotions,
                arrayListOf(
                        OrderItemEntity(
                                resolveCardId(card),
                                card.cardSnapshotId,
                                mapCardToItemType(card),
                                card.cardPrice,
                                finalItemPrice,
                                salesmen
                        )
                )
        )

        subscriptions.add(MeiyeOrder.get().orderService.saveOrder(entity).subscribe(object : NetSubscriber<OrderSaveResult>(activity) {
            override fun onNext(result: OrderSaveResult?) {
                this@BankaViewModel.result.setValue(result)
            }

            // Failure publishes null, so observers of result must treat null as a failed save.
            override fun onFailure(e: NetException?) {
                super.onFailure(e)
                this@BankaViewModel.result.setValue(null)
            }

        }))
    }
}
