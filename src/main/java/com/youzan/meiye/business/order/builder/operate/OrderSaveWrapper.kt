/*
 * Exposes chosen fields of an order save entity and an order detail entity. The order number and
 * remark write through to orderSave, while reserve and outside business info come from
 * orderDetail. The reserve order number is read from orderSave, but hasReserveOrder checks
 * orderDetail. The operate amount is stored as a size plus a direction flag.
 */
package com.youzan.meiye.business.order.builder.operate

import android.text.TextUtils
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.model.detail.OrderReserveInfoEntity
import com.youzan.meiye.orderapi.model.item.OrderOutBizExtInfoEntity

class OrderSaveWrapper(val orderSave: OrderSaveEntity, private val orderDetail: OrderDetailEntity) {

    var orderNo: String?
        get() = orderSave.orderNo
        set(value) {
            orderSave.orderNo = value
        }

    val reserveOrderNo: String?
        get() = orderSave.reserveOrderNo

    var remark: String?
        get() = orderSave.remark
        set(value) {
            orderSave.remark = value
        }

    val reserveInfo: OrderReserveInfoEntity?
        get() = orderDetail.reserveInfo

    val outBizExtInfo: OrderOutBizExtInfoEntity?
        get() = orderDetail.outBizExtInfo

    fun hasReserveOrder(): Boolean = !TextUtils.isEmpty(orderDetail.reserveOrderNo)

    /**
     * A positive amount sets type 1, and zero or a negative amount sets type 0. Example: -300
     * stores price 300 with type 0, and getOperateAmount gives back -300.
     */
    fun setOperateAmount(amount: Long) {
        orderSave.operatePrice = Math.abs(amount)
        orderSave.operateType = if (amount > 0) 1 else 0
    }

    /**
     * Any type other than 1 is treated as negative.
     */
    fun getOperateAmount(): Long = if (orderSave.operateType == 1) orderSave.operatePrice
    else -orderSave.operatePrice
}
