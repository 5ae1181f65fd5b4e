/*
 * Turns a reservation (SubscribeEntity) into an OrderDetailEntity so it can be handled as an
 * order. A single pass copies the header fields and buyer, builds the reserve contact info and
 * adds at most one coupon promotion. It then maps each reserved item to an order item with its
 * payment split, technician, item-level promotion and specifications. Null input yields null.
 */
package com.youzan.meiye.business

import android.text.TextUtils

import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.model.detail.OrderReserveInfoEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.OrderItemExtInfoEntity
import com.youzan.meiye.orderapi.model.item.OrderPromotionEntity
import com.youzan.meiye.orderapi.model.item.OrderTechnicianEntity
import com.youzan.meiye.orderapi.model.item.SpecificationEntity
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity

object SubscribeToOrderConverter {

    fun convert(entity: SubscribeEntity?): OrderDetailEntity? {
        return entity?.let { subscribeInfo ->
            val result = OrderDetailEntity()
            result.reserveOrderNo = subscribeInfo.orderNo
            // Every converted reservation gets the fixed order state 30, whatever the input.
            result.orderState = 30
            result.remark = subscribeInfo.remark
            result.buyer = subscribeInfo.customerDTO
            result.reserveInfo = OrderReserveInfoEntity().also {
                it.mobile = subscribeInfo.mobile
                it.name = subscribeInfo.guestName
            }
            //优惠券信息
            subscribeInfo.couponInfo?.let { couponInfo ->
                result.promotions = ArrayList<OrderPromotionEntity>().also { promotionList ->
                    OrderPromotionEntity().also {
                        it.identification = subscribeInfo.couponNo
                        it.amount = subscribeInfo.couponPay
                        it.stage = 0
                        it.name = couponInfo.name
                        it.value = couponInfo.value
                        // valueType 1 and 2 map to types 51 and 52; any other value leaves type at
                        // its default.
                        when (couponInfo.valueType) {
                            1 -> it.type = 51
                            2 -> it.type =
                                52
                        }
                        promotionList.add(it)
                    }
                }
            }
            result.outBizExtInfo = subscribeInfo.outBizInfo
            result.outBizNo = subscribeInfo.outBizNo
            result.outBizType = subscribeInfo.outBizType
            result.orderItems = ArrayList<OrderItemEntity>().also {
                // A null reserveItems produces an empty orderItems list, not a null one.
                subscribeInfo.reserveItems?.forEach { reserveItem ->
                    OrderItemEntity().also { itemEntity ->
                        itemEntity.goodsId = reserveItem.goodsId
                        itemEntity.originPrice = reserveItem.originPrice
                        // A paid reservation moves the item's realPay into reservePrice. With
                        // realPay 8000, a paid reservation gives realPay 0, reservePrice 8000 and
                        // payState 1; an unpaid one gives realPay 8000, reservePrice 0 and
                        // payState 0.
                        itemEntity.realPay = if (subscribeInfo.isPaid) 0 else reserveItem.realPay
                        itemEntity.reservePrice = if (subscribeInfo.isPaid) reserveItem.realPay else 0
                        itemEntity.payState = if (subscribeInfo.isPaid) 1 else 0
                        itemEntity.itemId = reserveItem.itemId
                        itemEntity.itemType = reserveItem.itemType
                        itemEntity.itemName = reserveItem.itemName
                        itemEntity.itemSnapshotId = reserveItem.itemSnapshotId
                        itemEntity.num = reserveItem.num
                        itemEntity.consumeAccounts = reserveItem.consumeAccounts
                        itemEntity.consumeAccountNo = reserveItem.consumeAccountNo
                        // A technician is attached only when its id is positive and its name
                        // non-empty, as a fresh one-element list marked assigned; otherwise
                        // technicians keeps its default.
                        if (reserveItem.technicianId > 0 && !TextUtils.isEmpty(reserveItem.technicianName)) {
                            OrderTechnicianEntity().also { technician ->
                                technician.id = reserveItem.technicianId
                                technician.name = reserveItem.technicianName
                                technician.assigned = 1
                                technician.tag = reserveItem.firstTag
                                itemEntity.technicians = arrayListOf()
                                itemEntity.technicians.add(technician)
                            }
                        }
                        itemEntity.promotionId = reserveItem.promotionId
                        itemEntity.promotionCardNo = reserveItem.promotionCardNo
                        itemEntity.promotionName = reserveItem.promotionName
                        itemEntity.promotionType = reserveItem.promotionType
                        itemEntity.promotionValue = reserveItem.promotionValue
                        itemEntity.setUnitPromotionPrice(reserveItem.unitPromotionPrice)
                        // promotionUsedFlag is set only when the item carries a positive
                        // promotionId; otherwise extInfo is not assigned.
                        if (itemEntity.promotionId > 0) {
                            OrderItemExtInfoEntity().also { extInfo ->
                                extInfo.promotionUsedFlag = 1
                                itemEntity.extInfo = extInfo
                            }
                        }
                        itemEntity.specifications = ArrayList<SpecificationEntity>().apply {
                            // Each skuList entry becomes a specification named by its key with its
                            // value, so an empty skuList gives an empty list.
                            for (sku in reserveItem.skuList) {
                                add(
                                    SpecificationEntity().also { spec ->
                                        spec.name = sku.key
                                        spec.value = sku.value
                                    }
                                )
                            }
                        }
                        itemEntity.skuId = reserveItem.skuId
                        // Only online reservations force stage 0; others keep the item's default
                        // stage.
                        if (subscribeInfo.isOnlineSubscribe()) {
                            //线上预约单
                            itemEntity.stage = 0
                        }
                        it.add(itemEntity)
                    }
                }
            }
            result
        }
    }
}
