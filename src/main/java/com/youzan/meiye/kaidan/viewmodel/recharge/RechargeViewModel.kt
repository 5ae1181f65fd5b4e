/*
 * Drives a member recharge order by wrapping a PrepayOperate builder. It feeds the builder the
 * member, prepay account, sales staff, amount and gift value from the screen. After the member,
 * account or staff changes, it republishes the builder's order item through itemLiveData.
 * checkoutOrderSave is the final gate before saving: it validates the builder and returns the
 * entity to save, or null after a toast. setRechargeAmount and setGiftAmount only update the
 * builder and do not refresh itemLiveData.
 */
package com.youzan.meiye.kaidan.viewmodel.recharge

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.business.order.builder.OperateResult
import com.youzan.meiye.business.order.builder.PrepayOperate
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.viewmodel.OrderBuilderViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.SalesmenEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class RechargeViewModel(activity: Activity) : OrderBuilderViewModel<PrepayOperate>(activity) {
    private var orderBuilder = PrepayOperate()
    override val builder: PrepayOperate
        get() = orderBuilder
    val itemLiveData = MutableLiveData<OrderItemEntity>()
    fun checkoutOrderSave(): OrderSaveEntity? {
        return when {
            // Checks run in this order and stop at the first failure, so a missing member is
            // reported even when the account and amount are also missing.
            memberId <= 0 -> {
                ToastUtil.show(R.string.recharge_main_add_member_tips)
                null
            }
            getPrepayAccount() == null -> {
                ToastUtil.show(R.string.recharge_main_add_account_tips)
                null
            }
            // A real price of zero or less blocks saving even when member and account are set.
            orderBuilder.getOrderRealPrice() <= 0  -> {
                ToastUtil.show(R.string.recharge_main_recharge_empty_tips)
                null
            }
            else -> {
                // 判断礼品情况
                val orderSaveEntity = orderBuilder.getOrderSave()
                if (orderSaveEntity.orderGiftItems == null) {
                    orderSaveEntity.orderGiftItems = ArrayList()
                }
                // Earlier type-3 gifts are removed before the current one is added, so repeated
                // checkouts leave at most one type-3 entry. A gift value of null or 0 leaves none.
                orderSaveEntity.orderGiftItems?.removeAll { it.giftType == 3 }
                val giftValue = orderBuilder.giftValue ?: 0L
                if (giftValue > 0) {
                    val gift = OrderGiftItemEntity()
                    gift.giftType = 3
                    gift.giftItemValue = giftValue
                    orderSaveEntity.orderGiftItems?.add(gift)
                }
                // 订单类型
                orderSaveEntity.type = 2/*会员充值*/
                orderSaveEntity
            }
        }

    }

    fun selectAccount(account: PrepayAccountEntity?) {
        // The emitted OperateResult is not inspected. On both success and failure the item is
        // republished so the screen matches the builder, and failure also shows a network error
        // toast.
        subscriptions.add(orderBuilder.applyPrepayAccount(account)
                .subscribe(
                        object : ProgressSubscriber<Any?>(activity) {
                            override fun onNext(result: Any?) {
                                val r = result as OperateResult
                                onRechargeSaved(r)
                            }

                            fun onRechargeSaved(result: OperateResult) {
                                refreshOrderItem()
                            }

                            override fun onError(e: NetException?) {
                                super.onError(e)
                                refreshOrderItem()
                                ToastUtil.show(R.string.meiye_ui_net_error)
                            }
                        }
                ))
    }

    fun selectMember(member: MemberListEntity?) {
        // The item is refreshed right after validateMember, since the member can change what
        // getOrCreateItem returns.
        orderBuilder.validateMember(member)
        refreshOrderItem()
    }

    fun getOrderItem(): OrderItemEntity {
        return orderBuilder.getOrCreateItem()
    }

    fun getSalesmen(): MutableList<SalesmenEntity>? {
        val orderItemEntity = orderBuilder.getOrCreateItem()

        return orderItemEntity.salesmen
    }

    fun getPrepayAccount(): PrepayAccountEntity? {
        return orderBuilder.account
    }

    fun selectStaff(staffs: List<StaffEntity>?) {
        // A null staff list is passed to the builder as is, and the item is republished afterward.
        orderBuilder.assignSalesmen(staffs)
        refreshOrderItem()
    }

    fun setRechargeAmount(amount: Long) {
        orderBuilder.applyAmount(amount)
    }

    fun getGiftAmount(): Long? {
        return orderBuilder.giftValue
    }

    fun setGiftAmount(giftPrice: Long) {
        orderBuilder.giftValue = giftPrice
    }

    fun refreshOrderItem() {
        itemLiveData.value = orderBuilder.getOrCreateItem()
    }
}
