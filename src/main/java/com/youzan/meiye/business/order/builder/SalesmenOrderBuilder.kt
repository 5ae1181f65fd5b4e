/*
 * Builds orders in which each item carries salesmen and an expire time, and keeps a local salesmen
 * list and expire time mirrored from the first order item. processOperates reloads both from that
 * item and always reports success. The setters push new values out to every current item. Item
 * changes go through the item operator and always return OperateResult(1, 1).
 */
package com.youzan.meiye.business.order.builder

import com.youzan.meiye.business.order.model.OrderItemRightRemain
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.SalesmenEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import rx.Observable

class SalesmenOrderBuilder : OrderBuilder() {

    private var itemExpireTime: Long? = null

    private val salesmen = mutableListOf<SalesmenEntity>()

    /**
     * The setter stores the value as given but writes 0 to each item when it is null, so the
     * getter can return null while the items hold 0.
     */
    var expireTime: Long?
        get() = itemExpireTime
        set(value) {
            itemExpireTime = value
            orderItems.forEach { it.expireTime = value ?: 0 }
        }

    /**
     * Returns the same mutable list, so later clear and addAll calls show through it.
     */
    val salesmenBridge: List<SalesmenEntity>? get() = salesmen

    override fun processOperates(): Observable<OperateResult> {
        val orderItem = orderItems.firstOrNull()
        // takes the first item's expire time without writing it to the other items
        itemExpireTime = orderItem?.expireTime
        salesmen.run {
            clear()
            orderItem?.salesmen?.let {
                addAll(it)
            }
        }
        return Observable.just(OperateResult(1, 1))
    }

    fun setSalesmanList(staffList: List<StaffEntity>?) {
        // A null staff list becomes empty, which clears the salesmen on every item.
        val list = staffList?.map {
            SalesmenEntity().apply {
                id = it.yzUid
                name = it.name
            }
        } ?: arrayListOf()
        salesmen.run {
            clear()
            addAll(list)
        }
        orderItems.forEach {
            orderItemOperate.setSalesmen(it, list)
        }
    }

    fun getItemRightRemain(orderItem: OrderItemEntity): OrderItemRightRemain = orderItemOperate.getRightRemain(orderItem)

    fun removeItem(orderItem: OrderItemEntity) = orderItemOperate.run {
        removeOrderItem(orderItem)
        OperateResult(1, 1)
    }

    fun setItemCount(orderItem: OrderItemEntity, count: Int) = orderItemOperate.run {
        setItemNum(orderItem, count)
        OperateResult(1, 1)
    }

    fun addItem(orderItem: OrderItemEntity) = orderItemOperate.run {
        addOrderItem(orderItem)
        // The new item gets the salesmen this builder currently holds.
        setSalesmen(orderItem, salesmen)
        OperateResult(1, 1)
    }

    fun getBaseAmount() = orderBaseInfoOperate.getOperateAmount()

    fun setBaseAmount(amount: Long) {
        orderBaseInfoOperate.setOperateAmount(amount)
    }

    fun getOrderSaveEntity(): OrderSaveEntity = orderBaseInfoOperate.orderSave
}
