/*
 * Drives order entry by wrapping one OrderItemBuilder, which holds the items, card and cost-card
 * payments, rights, coupon and points deduction. Each change goes to the builder first and is then
 * followed by refreshOrderItems, which republishes the builder's item list through orderItems so
 * the screen redraws. Asynchronous steps do the same inside their ProgressSubscriber callbacks and
 * pass the OperateResult to handleResult. Coupon and points changes set loadingState to true
 * instead. createOrder reads the builder last, checks the accumulated order and returns a save
 * request or null.
 */
package com.youzan.meiye.kaidan.viewmodel.kaidan

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.business.order.builder.ConsumeAccountResult
import com.youzan.meiye.business.order.builder.OperateCounter
import com.youzan.meiye.business.order.builder.OperateResult
import com.youzan.meiye.business.order.builder.OperateState
import com.youzan.meiye.business.order.builder.OrderBuilder
import com.youzan.meiye.business.order.builder.OrderItemBuilder
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.business.order.model.OrderItemRightRemain
import com.youzan.meiye.business.order.model.OrderItemUsedRightEntity
import com.youzan.meiye.commonapi.model.setting.PointsDeductionSetting
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.viewmodel.OrderBuilderViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.detail.OrderReserveInfoEntity
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.OrderOutBizExtInfoEntity
import com.youzan.meiye.payapi.model.CostCardAccountEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class KaidanViewModel(activity: Activity) : OrderBuilderViewModel<OrderItemBuilder>(activity) {
    private val loadingState = MutableLiveData<Boolean>()
    private val selectedItem = MutableLiveData<OrderItemEntity>()
    private val orderItems = MutableLiveData<List<OrderItemEntity>>()
    /**
     * This is the single builder instance, and the builder property below returns it too, so the
     * base class and this class work on the same order state.
     */
    private val builderHelper = OrderItemBuilder()

    fun getLoadingState(): MutableLiveData<Boolean> {
        return loadingState
    }

    fun getSelectedItem(): MutableLiveData<OrderItemEntity> {
        return selectedItem
    }

    fun getOrderItems(): MutableLiveData<List<OrderItemEntity>> {
        return orderItems
    }

    fun getBuilderHelper(): OrderItemBuilder {
        return builderHelper
    }

    override val builder: OrderItemBuilder
        get() = getBuilderHelper()

    /**
     * After the base class records the member, the item list is republished so observers see the
     * builder's items as they stand after the change.
     */
    override fun setMember(member: MemberListEntity?) {
        super.setMember(member)
        refreshOrderItems()
    }

    /**
     * Returns null after a toast when the order can't be saved: it has no items, its real price is
     * above 100000000, or the gift rule below fails. Otherwise the buyer is filled from mobile and
     * the request is returned with type 0.
     */
    fun createOrder(mobile: String?): OrderSaveEntity? {
        val saveEntity = builderHelper.getSaveRequest()
        when {
            // Elvis binds tighter than ==, so a null item list counts as empty.
            saveEntity.orderItems?.size ?: 0 == 0 -> ToastUtil.show(R.string.service_ongoing_detail_check_items)
            builderHelper.getOrderRealPrice() > 100000000L -> ToastUtil.show(R.string.gathering_toast_max_amount)
            else -> {
                val memberId = this.memberId
                val orderBuyerEntity = saveEntity.buyer ?: OrderBuyerEntity()
                // Without a member, mobile text that passes isMobileNumber is stored as the
                // buyer's mobile and the name is cleared. Any other non-null text, such as a typed
                // nickname, becomes the name instead. A null mobile, or a memberId above 0, leaves
                // the buyer as it came from the builder.
                if (memberId <= 0 && mobile != null && StringUtils.isMobileNumber(mobile)) {
                    orderBuyerEntity.name = null
                    orderBuyerEntity.mobile = mobile
                } else if (memberId <= 0 && mobile != null) {
                    orderBuyerEntity.mobile = null
                    orderBuyerEntity.name = mobile
                }
                when {
                    (saveEntity.orderGiftItems?.size ?: 0) > 0 && memberId <= 0 && !orderBuyerEntity.isMember() -> {
                        ToastUtil.show(R.string.kaidan_gift_goods_without_member)
                    }
                    else -> {
                        saveEntity.buyer = orderBuyerEntity
                        saveEntity.type = 0
                        return saveEntity
                    }
                }
            }
        }
        return null
    }

    fun selectItem(orderItem: OrderItemEntity) {
        builderHelper.removeItem(orderItem)
        refreshOrderItems()
    }

    fun selectAccount(accountNo: String) {
        builderHelper.removeAccountItems(accountNo)
        refreshOrderItems()
    }

    /**
     * The block and the refresh run on both success and error, so the caller's item handling
     * happens either way. Only success passes the result to handleResult, and an error shows a
     * network toast.
     */
    fun applyCardRight(orderItem: OrderItemEntity, entity: CardRightByGoodsIdEntity?, block: (item: OrderItemEntity) -> Unit) {
        builderHelper.payByCardRight(orderItem, entity).subscribe(object : ProgressSubscriber<OperateResult>(activity) {
            override fun onNext(t: OperateResult) {
                block.invoke(orderItem)
                refreshOrderItems()
                handleResult(t)
            }

            override fun onError(msg: NetException) {
                super.onError(msg)
                ToastUtil.show(R.string.meiye_ui_net_error)
                block.invoke(orderItem)
                refreshOrderItems()
            }
        })
    }

    /**
     * Passes amount to the builder's updateItemPay, republishes the list, and returns the same
     * orderItem instance it was given.
     */
    fun applyDiscountAmount(orderItem: OrderItemEntity, amount: Long): OrderItemEntity {
        this.handleResult(this.builderHelper.updateItemPay(orderItem, amount))
        refreshOrderItems()
        return orderItem
    }

    fun getRightRemain(orderItem: OrderItemEntity): OrderItemRightRemain?{
        return this.builderHelper.getRightRemain(orderItem)
    }

    fun getUsedRights(orderItem: OrderItemEntity): List<OrderItemUsedRightEntity>?{
        return this.builderHelper.getUsedRights(orderItem)
    }

    /**
     * Works like applyDiscountAmount, but the rate goes to updateItemCount.
     */
    fun applyDiscountRate(orderItem: OrderItemEntity, rate: Int): OrderItemEntity {
        this.handleResult(this.builderHelper.updateItemCount(orderItem, rate))
        refreshOrderItems()
        return orderItem
    }

    /**
     * The list is refreshed on both success and error, so the screen shows whatever the builder
     * holds after the match, even when the match fails.
     */
    fun submitWithRight(orderItem: OrderItemEntity, entity: CreateOrderWithRightInfo?) {
        subscriptions.add(this.builderHelper.matchOrderRights(orderItem, entity).subscribe(object : ProgressSubscriber<OperateResult>(activity) {

            override fun onNext(t: OperateResult) {
                refreshOrderItems()
                handleResult(t)
            }

            override fun onError(msg: NetException) {
                super.onError(msg)
                refreshOrderItems()
                ToastUtil.show(R.string.meiye_ui_net_error)
            }
        }))
    }

    /**
     * Uses the same callback order as applyCardRight: block, refresh, then handleResult on
     * success, and toast, block, refresh on error.
     */
    fun payWithCostCard(orderItem: OrderItemEntity, accountEntity: CostCardAccountEntity, block: (item: OrderItemEntity) -> Unit) {
        subscriptions.add(this.builderHelper.payByCostCard(orderItem, accountEntity).subscribe(object : ProgressSubscriber<OperateResult>(activity) {
            override fun onNext(t: OperateResult) {
                block.invoke(orderItem)
                refreshOrderItems()
                handleResult(t)
            }

            override fun onError(msg: NetException) {
                super.onError(msg)
                ToastUtil.show(R.string.meiye_ui_net_error)
                block.invoke(orderItem)
                refreshOrderItems()
            }
        }))
    }

    fun getReserveInfo(): OrderReserveInfoEntity? {
        return this.builderHelper.getReserveInfo()
    }

    fun isPointsEnabled(): Boolean {
        // The builder's isPaid() is true for an order made from a reservation (hasReserveOrder);
        // the car locks the order's member with it. Points deduction follows the points setting.
        return this.builderHelper.isPaid()
    }

    fun getOutBizExtInfo(): OrderOutBizExtInfoEntity? {
        return builderHelper.getOutBizExtInfo()
    }

    /**
     * Stores the coupon in the builder and flags loading, but the item list is not republished
     * here.
     */
    fun applyCoupon(couponInfo: CouponInfo?) {
        this.builderHelper.setCoupon(couponInfo)
        showLoading()
    }

    /**
     * Returns the builder's coupon field, while getCurrentCoupon below returns getSecondaryCoupon
     * instead.
     */
    fun getAvailableCoupon(): CouponInfo? {
        return builderHelper.coupon
    }

    fun getCurrentCoupon(): CouponInfo? {
        return builderHelper.getSecondaryCoupon()
    }

    fun getPaymentInfo(): OperateState {
        return builderHelper.getPromotionSummary()
    }

    fun getPayAmount(): Long {
        return builderHelper.getPromotionFee()
    }

    /**
     * Records the points count and fee in the builder and flags loading, and getPointsResult reads
     * the outcome back.
     */
    fun applyDeduction(pointsCount: Long, fee: Long) {
        builderHelper.setPointsDeduction(pointsCount, fee)
        showLoading()
    }

    fun getPointsResult(): OperateCounter {
        return builderHelper.getPointsDeduction()
    }

    /**
     * The builder checks the setting and reports through resultCode. Codes -40 and -50 each show
     * an error dialog, other codes show nothing, and loading is flagged in every case.
     */
    fun applyPointsSetting(setting: PointsDeductionSetting?){
        val result = builderHelper.applyPointsDeductionSetting(setting)
        when(result.resultCode) {
            -40 ->{
                //禁用积分抵扣
                showErrorDialog(activity.getString(com.youzan.meiye.business.R.string.business_order_points_tips_points_not_open))
            }

            -50 ->{
                //积分比例发生变化
                val error = activity.getString(com.youzan.meiye.business.R.string.business_order_points_tips_points_ratio_changed)
                showErrorDialog(error)

            }
            else ->{}
        }

        showLoading()
    }

    fun checkItem(orderItem: OrderItemEntity): Boolean {
        return builderHelper.checkItem(orderItem)
    }

    fun getConsumeAccount(accountNo: String): ConsumeAccountResult {
        return builderHelper.consumeAccountResult(accountNo)
    }

    /**
     * Null is the default item and is passed to the builder unchanged.
     */
    fun getConsumeAccountResults(item: OrderItemEntity? = null): List<ConsumeAccountResult> {
        return builderHelper.consumeAccountResults(item)
    }

    fun getTotalAmount(): Long {
        return builderHelper.getOrderRealPrice()
    }

    /**
     * Makes the same builder price call as getTotalAmount, but with the flag set to true.
     */
    fun getPointsAmount(): Long {
        return builderHelper.getOrderRealPrice(true)
    }

    fun getDiscount(): Long {
        return builderHelper.getOrderReservePrice()
    }

    /**
     * Applies block to each item through the builder, then republishes the list once after all of
     * them.
     */
    fun updateItems(block: (OrderItemEntity) -> Unit) {
        this.builderHelper.forEachItem(block)
        refreshOrderItems()
    }

    /**
     * Shared by applyCoupon, applyDeduction and applyPointsSetting, it sets the flag but leaves
     * the item list untouched.
     */
    private fun showLoading() {
        loadingState.value = true
    }

    /**
     * Uses setValue, which LiveData allows only on the main thread, and publishes the builder's
     * current list reference.
     */
    fun refreshOrderItems() {
        orderItems.value = builderHelper.orderItems
    }
}
