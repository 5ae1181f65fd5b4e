/*
 * Defines the shared base for order builders: it keeps five operator objects for items, buyer,
 * coupon and points, gifts, and remark or base data, and forwards its public getters and setters
 * to them. initOperates rebuilds all five together over one new OrderSaveEntity. It runs first
 * with an empty OrderDetailEntity during construction and again inside buildResult. buildResult
 * loads an order detail and fetches its order-level coupon. It then replaces the operators, runs
 * the subclass's processOperates and turns its OperateResult into a CreateOrderResult. The price
 * getters combine item totals with the coupon and points figures read from the current operators.
 */
package com.youzan.meiye.business.order.builder

import com.youzan.meiye.business.order.builder.operate.OrderBuyerBinder
import com.youzan.meiye.business.order.builder.operate.OrderGiftItems
import com.youzan.meiye.business.order.builder.operate.OrderItemOperator
import com.youzan.meiye.business.order.builder.operate.OrderPointsCouponCalculator
import com.youzan.meiye.business.order.builder.operate.OrderSaveWrapper
import com.youzan.meiye.commonapi.model.setting.PointsDeductionSetting
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import rx.Observable
import rx.functions.Func1

abstract class OrderBuilder {

    /**
     * initOperates replaces each operator whenever it runs, so references taken from an earlier
     * operator keep pointing at the previous order.
     */
    protected lateinit var orderItemOperate: OrderItemOperator
    protected lateinit var orderMemberOperate: OrderBuyerBinder
    protected lateinit var orderPromotionOperate: OrderPointsCouponCalculator
    protected lateinit var orderGiftOperate: OrderGiftItems
    protected lateinit var orderBaseInfoOperate: OrderSaveWrapper

    /**
     * Fills every lateinit operator at construction so getters work before buildResult has run;
     * without it the first access would throw UninitializedPropertyAccessException.
     */
    init {
        initOperates(OrderDetailEntity(), null)
    }

    abstract fun processOperates(): Observable<OperateResult>

    /**
     * Hook for subclasses, called only after a member change was accepted and the item promotions
     * and coupon were reset.
     */
    open fun onMemberValidated() {}

    /**
     * Returns the Boolean from updateBuyerFromMember. Only when it is true does it reset item
     * promotions, possibly clear the coupon and run the hook, in that order.
     */
    fun validateMember(member: MemberListEntity?) = orderMemberOperate.updateBuyerFromMember(member)
            .also {
                if (it) {
                    orderItemOperate.resetPromotions()
                    orderPromotionOperate.clearCouponIfNotSubscribed()
                    onMemberValidated()
                }
            }

    /**
     * These getters go through the operator field on every read, so they follow the operators
     * swapped in by initOperates.
     */
    val memberId: Long get() = orderMemberOperate.getMemberYzUid()

    val buyer: OrderBuyerEntity? get() = orderMemberOperate.getBuyer()

    val orderItems get() = orderItemOperate.getOrderItems()

    fun setCoupon(coupon: CouponInfo?) {
        orderPromotionOperate.setCoupon(coupon)
    }

    val coupon: CouponInfo? get() = orderPromotionOperate.getCurrentCoupon()

    fun getSecondaryCoupon() = orderPromotionOperate.getAvailableCoupon()

    fun getPromotionSummary() = orderPromotionOperate.buildCouponResult()

    fun getPromotionFee(): Long = orderPromotionOperate.getPointsValue()

    fun getPointsDeduction() = orderPromotionOperate.calculatePointsDeduction()

    fun setPointsDeduction(points: Long, deductionAmount: Long) {
        orderPromotionOperate.setPointsPromotion(points, deductionAmount)
    }

    fun applyPointsDeductionSetting(setting: PointsDeductionSetting?) =
            orderPromotionOperate.applyPointsDeduction(setting)

    var remark: String?
        get() = orderBaseInfoOperate.remark
        set(value) {
            orderBaseInfoOperate.remark = value
        }

    var giftItems: List<OrderGiftItemEntity>
        get() = orderGiftOperate.getNonCardGifts()
        set(giftItems) {
            orderGiftOperate.setGifts(giftItems)
        }

    /**
     * Takes the gift off the order (the cart's delete button calls this).
     */
    fun addGiftItem(giftItem: OrderGiftItemEntity) {
        orderGiftOperate.removeGift(giftItem)
    }

    /**
     * Example: item realPay totalling 1000, a coupon result that is not enabled with amount 200,
     * and a points limit of 100 give 700. With withoutPoints set the result is 800, and any
     * negative result is returned as 0.
     */
    fun getOrderRealPrice(withoutPoints: Boolean = false): Long {
        val realPayFee = orderItems.getTotalAmount { realPay }
        val pointsDeduction = orderPromotionOperate.calculatePointsDeduction()
        // the real price takes the coupon amount off only while the coupon result is not enabled
        val couponDeduction = orderPromotionOperate.buildCouponResult().let {
            it.takeIf { !it.isEnabled }?.amount ?: 0L
        }
        var fee = realPayFee - couponDeduction
        if (!withoutPoints) {
            fee -= pointsDeduction.limit
        }
        return Math.max(0, fee)
    }

    /**
     * Subtracts the coupon amount only when the coupon result is enabled, the opposite case to
     * getOrderRealPrice. Points are ignored and the result is not clamped at zero, e.g. reserve
     * prices of 500 with an enabled coupon of 200 give 300.
     */
    fun getOrderReservePrice(): Long {
        val reserveFee = orderItems.getTotalAmount { reservePrice }
        val couponDeduction = orderPromotionOperate.buildCouponResult().let {
            it.takeIf { it.isEnabled }?.amount ?: 0L
        }
        return reserveFee - couponDeduction
    }

    /**
     * Sums the selected Long field over the list starting from 0L, so an empty list gives 0.
     */
    private inline fun List<OrderItemEntity>.getTotalAmount(amount: OrderItemEntity.() -> Long): Long =
            fold(0L) { total, item -> total + item.amount() }

    inline fun forEachItem(block: OrderItemEntity.() -> Unit) {
        orderItems.forEach(block)
    }

    /**
     * Each emitted order detail resets all operators, so state set through this builder before the
     * call is discarded.
     */
    fun buildResult(observable: Observable<OrderDetailEntity>): Observable<CreateOrderResult> = observable
            .flatMap(OrderDetailPromotionMapper)
            .flatMap(object : Func1<Pair<OrderDetailEntity, CouponInfo?>, Observable<CreateOrderResult>> {
                override fun call(pair: Pair<OrderDetailEntity, CouponInfo?>): Observable<CreateOrderResult> {
                    var orderDetail = pair.first
                    var secondaryCoupon = pair.second
                    // Stays 1 unless the order state forces a fresh order; it then becomes the
                    // tips code of the result.
                    var initCode = 1

                    // orders in state 40 or 99 are not reused: an empty order is built instead
                    // and the state is reported through the tips code
                    when (orderDetail.orderState) {
                        40 -> {
                            orderDetail = OrderDetailEntity()
                            secondaryCoupon = null
                            initCode = -10
                        }
                        99 -> {
                            orderDetail = OrderDetailEntity()
                            secondaryCoupon = null
                            initCode = -20
                        }
                    }

                    initOperates(orderDetail, secondaryCoupon)

                    // errorCode 1 with initCode 1 gives tips -30 when the operate tips code is
                    // -100 and 1 otherwise. errorCode 1 with a changed initCode gives (1,
                    // initCode), e.g. state 40 gives (1, -10). Any other errorCode gives (-40,
                    // initCode).
                    return processOperates().map(object : Func1<OperateResult, CreateOrderResult> {
                        override fun call(result: OperateResult): CreateOrderResult {
                            return when (result.errorCode) {
                                1 -> {
                                    when (initCode) {
                                        1 -> {
                                            CreateOrderResult(1, result.tipsCode.takeIf { it == -100 }?.let {
                                                -30
                                            } ?: 1)
                                        }
                                        else -> {
                                            CreateOrderResult(1, initCode)
                                        }
                                    }
                                }
                                else -> {
                                    CreateOrderResult(-40, initCode)
                                }
                            }
                        }
                    })
                }
            })

    /**
     * Looks up the coupon by the order-level promotion's identification, which is null when the
     * order has no such promotion, and pairs the result with the order detail for the next step.
     */
    private object OrderDetailPromotionMapper : Func1<OrderDetailEntity, Observable<Pair<OrderDetailEntity, CouponInfo?>>> {
        override fun call(orderDetail: OrderDetailEntity): Observable<Pair<OrderDetailEntity, CouponInfo?>> {
            val couponIdentification = orderDetail
                    .orderLevelPromotion
                    ?.identification
            return OrderDataSource
                    .getCoupon(couponIdentification)
                    .map {
                        orderDetail to it
                    }
        }
    }

    /**
     * Builds one OrderSaveEntity from the detail and passes that same instance to all five
     * operators; null item, promotion and gift lists become empty lists.
     */
    private fun initOperates(orderDetail: OrderDetailEntity, secondaryCoupon: CouponInfo?) {
        val orderSave = OrderSaveEntity()
        orderSave.type = orderDetail.type
        orderSave.buyer = orderDetail.buyer
        orderSave.orderNo = orderDetail.orderNo
        orderSave.reserveOrderNo = orderDetail.reserveOrderNo
        orderSave.orderItems = orderDetail.orderItems ?: arrayListOf()
        orderSave.promotions = orderDetail.promotions ?: arrayListOf()
        orderSave.orderGiftItems = orderDetail.orderGiftList ?: arrayListOf()
        orderSave.remark = orderDetail.remark
        // operateType and operatePrice are copied only for member-right orders and otherwise keep
        // the values of a new OrderSaveEntity.
        if (orderDetail.isMemberRightOrder) {
            orderSave.operateType = orderDetail.operateType
            orderSave.operatePrice = orderDetail.operatePrice
        }
        orderItemOperate = OrderItemOperator(orderSave)
        orderMemberOperate = OrderBuyerBinder(orderSave)
        // Only the promotion operator receives the secondary coupon, which buildResult sets to
        // null for states 40 and 99.
        orderPromotionOperate = OrderPointsCouponCalculator(orderSave, secondaryCoupon)
        orderGiftOperate = OrderGiftItems(orderSave)
        // The wrapper gets the source detail as well as the save entity.
        orderBaseInfoOperate = OrderSaveWrapper(orderSave, orderDetail)
    }
}
