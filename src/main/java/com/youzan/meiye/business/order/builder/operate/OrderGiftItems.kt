/*
 * Reads and edits the order save's gift item list in place, keeping gifts of type 3, whose value
 * is read alone, apart from the other gifts.
 */
package com.youzan.meiye.business.order.builder.operate

import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity

class OrderGiftItems(private val orderSave: OrderSaveEntity) {

    /**
     * 获取类型不为 3 的赠送项目
     *
     * @return 赠送项目
     */
    fun getNonCardGifts(): List<OrderGiftItemEntity> {
        return orderSave.orderGiftItems.filter {
            it.giftType != 3
        }
    }

    /**
     * 移除赠送项目
     */
    fun removeGift(giftItem: OrderGiftItemEntity) {
        orderSave.orderGiftItems.remove(giftItem)
    }

    /**
     * 设置赠送项目
     */
    fun setGifts(giftItems: List<OrderGiftItemEntity>) {
        // The whole list is replaced, type 3 items included.
        orderSave.orderGiftItems.clear()
        orderSave.orderGiftItems.addAll(giftItems)
    }

    /**
     * 获取第一个类型为 3 的赠送项目的价值
     */
    fun getCardGiftValue(): Long? {
        // Returns null when there is no type 3 gift or when its value is null.
        return orderSave.orderGiftItems.firstOrNull {
            it.giftType == 3
        }?.giftItemValue
    }
}
