/*
 * Drives the open-card checkout on an OrderRightBuilder. Item, staff and member changes are
 * applied to the builder, and then refreshItems republishes builder.orderItems on itemsLiveData.
 * Coupon and points changes only signal updatedLiveData. Each checkout call runs asynchronously,
 * and on success or failure it refreshes items and routes the outcome through the inherited
 * handleResult, with failures mapped to OperateResult(-10). buildSaveEntity checks the last item
 * and the buyer's phone before returning the request body.
 */
package com.youzan.meiye.kaidan.viewmodel.banka

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.business.order.builder.ConsumeAccountResult
import com.youzan.meiye.business.order.builder.OperateCounter
import com.youzan.meiye.business.order.builder.OperateResult
import com.youzan.meiye.business.order.builder.OperateState
import com.youzan.meiye.business.order.builder.OrderBuilder
import com.youzan.meiye.business.order.builder.OrderRightBuilder
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.business.order.model.OrderItemRightRemain
import com.youzan.meiye.commonapi.model.setting.PointsDeductionSetting
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.viewmodel.OrderBuilderViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.payapi.model.CostCardAccountEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

/**
 * 权益开卡 ViewModel 实现类
 */

class KaikaViewModel(activity: Activity) : OrderBuilderViewModel<OrderBuilder>(activity) {

    /**
     * Only ever set to true, so observers react to each set rather than to the value.
     */
    val updatedLiveData = MutableLiveData<Boolean>()
    val selectedItemLiveData = MutableLiveData<OrderItemEntity>()
    val itemsLiveData = MutableLiveData<List<OrderItemEntity>>()

    /**
     * Typed as OrderRightBuilder so the card-right and account methods below are available.
     */
    override val builder: OrderRightBuilder = OrderRightBuilder()

    override fun setMember(entity: MemberListEntity?) {
        // Calls the parent's setMember, then republishes items so observers see the builder's
        // state after the member change.
        super<OrderBuilderViewModel>.setMember(entity)
        refreshItems()
    }

    fun buildSaveEntity(mobile: String?): OrderSaveEntity? {
        var result = builder.getSaveEntity()

        // Only the last order item is used for the empty check and for the order type. An order
        // with no items is rejected with a toast.
        val item = result.orderItems?.lastOrNull()
        if(item == null){
            ToastUtil.show(R.string.banka_toast_empty_card)
            return null
        }
        // Phone checks apply only when no member is selected (memberId 0 or less). An empty phone
        // is rejected first, then an invalid format, and a valid phone becomes the buyer's mobile.
        if(memberId <= 0 && TextUtils.isEmpty(mobile)) {
            ToastUtil.show(R.string.banka_toast_empty_phone)
            return null
        } else if (memberId <= 0 && !StringUtils.isMobile(mobile)) {
            ToastUtil.show(R.string.phone_error)
            return null
        } else if (memberId <= 0) {
            result.buyer = OrderBuyerEntity().apply { this.mobile = mobile }
        }

        // Item type 4 maps to order type 2, and any other type, for example 1 or 3, maps to 1.
        result.type = when(item.itemType){
            4 -> 2
            else -> 1
        }
        return result
    }

    fun createOrder(orderItem: OrderItemEntity, info: CreateOrderWithRightInfo?) {
        // Items are refreshed on both paths, so the list shows whatever the builder holds after
        // the attempt.
        val subscription = builder.matchCardRightAndCheckout(orderItem, info)
                .subscribe(object : ProgressSubscriber<OperateResult>(activity) {
                    override fun onNext(result: OperateResult) {
                        refreshItems()
                        handleResult(result)
                    }

                    override fun onError(e: NetException) {
                        super.onError(e)
                        refreshItems()
                        // -10 has no case in handleResult, so a failure shows the generic network
                        // error toast.
                        handleResult(OperateResult(-10))
                    }
                })
        subscriptions.add(subscription)
    }

    fun createCardOrder(orderItem: OrderItemEntity, entity: CardRightByGoodsIdEntity?, block: (OrderItemEntity) -> Unit) {
        val subscription = builder.checkoutWithCardRight(orderItem, entity)
                .subscribe(object : ProgressSubscriber<OperateResult>(activity) {
                    override fun onNext(result: OperateResult) {
                        // The caller's block runs before the refresh, on success and on failure
                        // alike.
                        block(orderItem)
                        refreshItems()
                        handleResult(result)
                    }

                    override fun onError(e: NetException) {
                        super.onError(e)
                        block(orderItem)
                        refreshItems()
                        handleResult(OperateResult(-10))
                    }
                })
        subscriptions.add(subscription)
    }

    /**
     * 取消挂单
     */
    fun cancelOrder(orderNo: String) {
        // Only releases the builder's lock; items are not republished.
        builder.releaseOrderLock(orderNo)
    }

    /**
     * Null when the builder has no items.
     */
    fun getLastItem(): OrderItemEntity? = builder.orderItems.lastOrNull()

    /**
     * 重新开始结算
     */
    fun resetOrder() {
        builder.completeCheckout()
        refreshItems()
    }

    fun getRightRemain(orderItem: OrderItemEntity): OrderItemRightRemain? {
        return builder.getItemRightRemain(orderItem)
    }

    fun updateItemAmount(orderItem: OrderItemEntity, amount: Long): OrderItemEntity {
        // The same instance that was passed in is returned after the list is republished.
        builder.updateItemPrice(orderItem, amount)
        refreshItems()
        return orderItem
    }

    fun updateItemQuantity(orderItem: OrderItemEntity, newNum: Int): OrderItemEntity {
        builder.updateItemNum(orderItem, newNum)
        refreshItems()
        return orderItem
    }

    /**
     * 更新业绩员工列表
     */
    fun setStaffs(list: List<StaffEntity>?) {
        builder.setSalesmen(list)
        refreshItems()
    }


    val coupon: CouponInfo?
        get() = builder.coupon

    fun setCoupon(couponInfo: CouponInfo?) {
        // Coupon changes signal updatedLiveData instead of republishing items.
        builder.setCoupon(couponInfo)
        notifyUpdated()
    }

    val appliedCoupon: CouponInfo? get() = builder.getSecondaryCoupon()

    val discountInfo: OperateState get() = builder.getPromotionSummary()
    val discountAmount: Long get() = builder.getPromotionFee()

    fun updatePoints(points: Long,amount:Long) {
        builder.setPointsDeduction(points,amount)
        notifyUpdated()
    }

    val pointsDeduction: OperateCounter get() = builder.getPointsDeduction()

    fun applyPointsSetting(deduction: PointsDeductionSetting?) {
        val computed = builder.applyPointsDeductionSetting(deduction)
        // -40 and -50 each show a dialog, and any other code shows none. updatedLiveData is
        // signalled in every case.
        if (computed.resultCode == -40){
            val errorTip = activity.getString(com.youzan.meiye.business.R.string.business_order_points_tips_points_not_open)
            showErrorDialog(errorTip)
        }else if (computed.resultCode == -50){
            val errorTip = activity.getString(com.youzan.meiye.business.R.string.business_order_points_tips_points_ratio_changed)
            showErrorDialog(errorTip)
        }
        notifyUpdated()
    }

    /**
     * 权益卡是否可用
     */
    fun canUseItem(orderItem: OrderItemEntity): Boolean = builder.isCardOperable(orderItem)

    fun queryConsumeAccount(accountNo: String): ConsumeAccountResult {
        return builder.queryConsumeAccount(accountNo)
    }

    fun getConsumeAccounts(item : OrderItemEntity?): List<ConsumeAccountResult> = builder.listConsumeAccounts(item)

    fun hasConsumeAccount(): Boolean {
        // Returns true as soon as an item has a non-empty consume account number and its first
        // consume account has a positive amount. A missing list or amount counts as 0.
        builder.orderItems.forEach {  order->
            if(!TextUtils.isEmpty(order.consumeAccountNo)) {
                val consumeAccount = order.consumeAccounts?.firstOrNull()
                val amount = consumeAccount?.amount ?: 0L
                if (amount > 0) {
                    return true
                }
            }
        }
        return false
    }

    fun createCostCardOrder(orderItem: OrderItemEntity, accountEntity: CostCardAccountEntity, block: (OrderItemEntity) -> Unit) {
        // Follows the same callback order as createCardOrder, but checks out against the given
        // card account.
        val subscription = builder.checkoutWithAccount(orderItem, accountEntity)
                .subscribe(object : ProgressSubscriber<OperateResult>(activity) {
                    override fun onNext(result: OperateResult) {
                        block(orderItem)
                        refreshItems()
                        handleResult(result)
                    }

                    override fun onError(e: NetException) {
                        super.onError(e)
                        block(orderItem)
                        refreshItems()
                        handleResult(OperateResult(-10))
                    }
                })
        subscriptions.add(subscription)
    }

    /**
     * usableAmount and totalAmount differ only in the flag passed to getOrderRealPrice.
     */
    val usableAmount: Long
        get() = builder.getOrderRealPrice()

    val totalAmount: Long
        get() = builder.getOrderRealPrice(true)

    /**
     * 更新商品列表
     */
    fun refreshItems() {
        // setValue publishes synchronously, so every caller must be on the main thread.
        itemsLiveData.setValue(builder.orderItems)
    }

    private fun notifyUpdated() {
        updatedLiveData.setValue(true)
    }
}
