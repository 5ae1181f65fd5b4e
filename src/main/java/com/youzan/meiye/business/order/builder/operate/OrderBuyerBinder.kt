/*
 * Holds an order-save entity and lets callers read its buyer or replace that buyer from a member
 * record. The buyer is rebuilt only when the member's yzUid differs from the current buyer's.
 */
package com.youzan.meiye.business.order.builder.operate

import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity

class OrderBuyerBinder(private val orderSave: OrderSaveEntity) {

    fun getMemberYzUid(): Long = orderSave.memberYzUid

    fun getBuyer(): OrderBuyerEntity? = orderSave.buyer

    fun updateBuyerFromMember(member: MemberListEntity?): Boolean {
        val newYzUid = member?.yzUid ?: 0L
        // Both sides fall back to 0. A null member against no buyer reports no change, while a
        // null member against a buyer with yzUid 5 reports a change. In either case a null member
        // clears the buyer.
        val changed = newYzUid != (orderSave.buyer?.yzUid ?: 0L)
        if (member == null) {
            orderSave.buyer = null
        } else if (changed) {
            orderSave.buyer = OrderBuyerEntity().apply {
                yzUid = member.yzUid
                mobile = member.mobile
                name = member.name
                memoName = member.memoName
                memberName = member.memberName
                gender = member.gender
                memberNo = member.memberNo
            }
        }
        return changed
    }
}
