/*
 * Drives a combination card order through one SalesmenOrderBuilder and exposes the builder's items
 * through orderItemsLiveData. Every change to items, counts, staff or member publishes the item
 * list again, and item changes also reset the builder's base amount to 0. The entered total is
 * stored as base amount = total minus the builder's real price, so getRemainingAmount returns that
 * difference. createOrderSaveEntity checks the input, shows a toast and returns null on the first
 * failure, and otherwise returns the builder's save entity with buyer and type filled in.
 */
package com.youzan.meiye.kaidan.viewmodel.combination

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.business.order.builder.OrderBuilder
import com.youzan.meiye.business.order.builder.SalesmenOrderBuilder
import com.youzan.meiye.business.order.model.OrderItemRightRemain
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.viewmodel.OrderBuilderViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.SalesmenEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.ui.text.ToastUtil

class CombinationCardViewModel(activity: Activity) : OrderBuilderViewModel<SalesmenOrderBuilder>(activity) {
    private val orderItemsLiveData = MutableLiveData<List<OrderItemEntity>>()
    private val orderBuilder = SalesmenOrderBuilder()

    override val builder: SalesmenOrderBuilder
        get() = getOrderBuilder()

    fun getOrderItemsLiveData(): MutableLiveData<List<OrderItemEntity>> {
        return orderItemsLiveData
    }

    fun getOrderBuilder(): SalesmenOrderBuilder {
        return orderBuilder
    }


    /**
     * The base class handles the member first, and then the item list is published again from the
     * builder.
     */
    override fun setMember(entity: MemberListEntity?) {
        super.setMember(entity)
        refreshOrderItems()
    }

    fun createOrderSaveEntity(phone:String?, amountStr: String?) :OrderSaveEntity? {
        val memberId = this.memberId
        // A memberId of zero or less means no member is chosen, so a valid phone number is
        // required instead.
        if (memberId <= 0 && TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.banka_toast_empty_phone)
            return null
        }
        if (memberId <= 0 && !StringUtils.isPhoneNumber(phone)) {
            ToastUtil.show(R.string.phone_error)
            return null
        }
        if (TextUtils.isEmpty(amountStr)) {
            ToastUtil.show(R.string.combination_card_total_price_empty)
            return null
        }
        if (orderBuilder.expireTime == null) {
            ToastUtil.show(R.string.combination_card_expired_empty_toast)
            return null
        }

        val amount = AmountUtil.parseAmount(amountStr)
        // Example: a total of 10000 with a real price of 8000 stores 2000. This is written before
        // the item checks below, so a later null return leaves it changed.
        orderBuilder.setBaseAmount(amount - orderBuilder.getOrderRealPrice())

        val entity = orderBuilder.getOrderSaveEntity()
        val orderItems = entity.orderItems
        if (orderItems == null || orderItems.isEmpty()) {
            ToastUtil.show(R.string.combination_item_empty_tips)
            return null
        }

        for (i in orderItems) {
            if (i.num <= 0) {
                ToastUtil.show(R.string.combination_card_item_num_empty)
                return null
            }
        }

        // Without a member, the buyer carries only the phone number.
        if (memberId <= 0) {
            entity.buyer = OrderBuyerEntity().apply {
                mobile = phone
            }
        }

        entity.type = 5

        return entity

    }

    fun setAmount(amount: Long) {
        orderBuilder.setBaseAmount(amount - orderBuilder.getOrderRealPrice())
    }

    fun addItem(orderItem: OrderItemEntity) {
        // A base amount taken against the old real price would no longer match after the items
        // change, so it is zeroed until setAmount runs again.
        orderBuilder.setBaseAmount(0)
        orderBuilder.addItem(orderItem)
        refreshOrderItems()
    }

    fun removeItem(orderItem: OrderItemEntity) {
        orderBuilder.setBaseAmount(0)
        orderBuilder.removeItem(orderItem)
        refreshOrderItems()
    }

    fun getSalesmen(): List<SalesmenEntity>? = orderBuilder.salesmenBridge

    fun setStaffs(list: List<StaffEntity>?) {
        orderBuilder.setSalesmanList(list)
        refreshOrderItems()
    }

    fun getRemainingAmount(): Long {
        return orderBuilder.getBaseAmount()
    }

    fun getItemRightRemain(orderItem: OrderItemEntity): OrderItemRightRemain {
        return orderBuilder.getItemRightRemain(orderItem)
    }

    fun setItemNum(orderItem: OrderItemEntity, amount: Int) {
        orderBuilder.setBaseAmount(0)
        orderBuilder.setItemCount(orderItem, amount)
        refreshOrderItems()
    }

    /**
     * Reads and writes the builder's expireTime, which createOrderSaveEntity requires to be
     * non-null.
     */
    fun getCardNo(): Long? {
        return orderBuilder.expireTime
    }

    fun setCardNo(cardNo: Long?) {
        orderBuilder.expireTime = cardNo
    }

    private fun refreshOrderItems() {
        orderItemsLiveData.setValue(orderBuilder.orderItems)
    }
}
