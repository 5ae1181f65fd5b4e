/*
 * Prepares an order for saving and submits it, either alone or followed by paying off a debt, and
 * publishes results and specific failures through LiveData. Both submit paths go through
 * createOrderObservable, which mutates the passed OrderSaveEntity in place before calling
 * saveOrder. Error messages have <br/> turned into newlines before reaching the default handler.
 */
package com.youzan.meiye.business.order

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.business.R
import com.youzan.meiye.orderapi.OrderApiManager
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.orderapi.model.create.OrderSaveResult
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.OrderPromotionEntity
import com.youzan.meiye.orderapi.model.repay.RepayOrderResultEntity
import com.youzan.meiye.orderapi.request.RepayService
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert

import rx.Observable

class SaveOrderViewModel(activity: Activity) : BaseViewModel(activity) {

    val saveResult = MutableLiveData<OrderSaveResult>()
    val saveResultForRepay = MutableLiveData<OrderSaveResult>()
    val repayResult = MutableLiveData<RepayOrderResultEntity>()
    val pointsNotOpenError = MutableLiveData<NetException>()
    val pointsRatioChangedError = MutableLiveData<NetException>()
    val pointsNotEnoughError = MutableLiveData<NetException>()
    val noNeedForOrderError = MutableLiveData<NetException>()

    fun submitOrder(type: Int, orderSaveEntity: OrderSaveEntity, couponInfo: CouponInfo?) {
        val observable = createOrderObservable(type, orderSaveEntity, couponInfo)
        subscriptions.add(
            observable.subscribe(object : ProgressSubscriber<OrderSaveResult>(activity) {

                override fun onNext(orderSaveResult: OrderSaveResult) {
                    saveResult.setValue(orderSaveResult)
                }

                override fun onError(ex: NetException) {
                    // Rebuilds the exception with <br/> replaced by newlines while keeping the
                    // code; a null message keeps the original exception. Only the else branch uses
                    // it.
                    val replaceExp =
                        ex.message?.replace("<br/>", "\n")?.let { NetException(it, ex.code) } ?: ex
                    // Each listed code shows its localized tip dialog and posts the unmodified
                    // exception to the matching LiveData, without calling super.onError. Any other
                    // code goes to the default handling.
                    when (ex.code) {
                        240101008 -> {
                            showErrorDialog(
                                activity.getString(R.string.business_order_points_tips_points_not_open)
                            )
                            pointsNotOpenError.setValue(ex)
                        }
                        232305005 -> {
                            showErrorDialog(
                                activity.getString(R.string.business_order_points_tips_points_ratio_changed)
                            )
                            pointsRatioChangedError.setValue(ex)
                        }
                        232305003 -> {
                            showErrorDialog(
                                activity.getString(R.string.business_order_points_tips_points_not_enough)
                            )
                            pointsNotEnoughError.setValue(ex)
                        }
                        232305002 -> {
                            showErrorDialog(
                                activity.getString(R.string.business_order_points_tips_no_need_for_order)
                            )
                            noNeedForOrderError.setValue(ex)
                        }
                        else -> super.onError(replaceExp)
                    }
                }
            })
        )
    }

    fun calculateCouponDiscount(optionalCoupon: CouponInfo?, orderItems: List<OrderItemEntity>?, useSubscriptionDiscount: Boolean): Long {
        return OrderRightCalculator.calculateCouponDiscount(optionalCoupon, orderItems, useSubscriptionDiscount)
    }

    fun submitRepay(type: Int, orderSaveEntity: OrderSaveEntity, couponInfo: CouponInfo?, repayId: Long) {
        // Saves the order first, and only a successful save runs the repay call, which receives
        // the new order number and repayId. A failure in either step reaches the single onError
        // below.
        val observable = createOrderObservable(type, orderSaveEntity, couponInfo)
            .flatMap { orderSaveResult: OrderSaveResult? ->
                saveResultForRepay.setValue(orderSaveResult)
                // saveResultForRepay is set before the repay request starts, so it can hold a
                // saved order even when the repay fails.
                RepayService.repayDebt(orderSaveResult?.orderNo, repayId)
            }
        subscriptions.add(
            observable.subscribe(object : ProgressSubscriber<RepayOrderResultEntity>(activity) {

                override fun onNext(orderRepayResult: RepayOrderResultEntity?) {
                    repayResult.setValue(orderRepayResult)
                }

                override fun onError(ex: NetException) {
                    val replaceExp =
                        ex.message?.replace("<br/>", "\n")?.let { NetException(it, ex.code) } ?: ex
                    super.onError(replaceExp)
                }
            })
        )
    }

    fun showErrorDialog(errorTip: String) {
        AnkoContext.create(activity).alert {
            message = errorTip
            title = activity.getString(R.string.business_tip)
            positiveButton(activity.getString(R.string.business_order_points_tips_dialog_btn_know)) { it.dismiss() }
        }.show()
    }

    /**
     * When a subscription discount is used, promotions are left untouched and no coupon is added.
     */
    private fun applyCouponPromotion(saveEntity: OrderSaveEntity, couponInfo: CouponInfo?) {
        //如果订单中有使用预约折扣，则不可以使用优惠券
        val usedSubscriptionDiscount =
            saveEntity.orderPromotionEntity?.usedOnSubscribePromotion() ?: false
        // Sum of the items' realPay, or 0 when orderItems is null. For items paying 6000 and 5000
        // it is 11000, which a coupon with leastConsume 10000 reaches.
        val totalRealPay = saveEntity.orderItems?.fold(0L) { total, item -> total + item.realPay } ?: 0L
        if (!usedSubscriptionDiscount) {
            val onlyOneAccount = OrderRightCalculator.countPayableAccounts(saveEntity.orderItems) <= 1
            // False when couponInfo is null, which also ensures couponInfo is non-null where it is
            // later dereferenced with !!.
            val isLeastConsumeReached =
                couponInfo?.let { it.leastConsume <= totalRealPay } ?: false
            val isCouponApplicable =
                isLeastConsumeReached && calculateCouponDiscount(couponInfo, saveEntity.orderItems, usedSubscriptionDiscount) > 0
            // Every order-level promotion is dropped before deciding, so an earlier coupon does
            // not stay when the new one fails a condition or couponInfo is null.
            saveEntity.promotions?.removeAll {
                it.isOrderLevelPromotion
            }
            // A coupon is added only when the spend threshold is met, the discount is positive and
            // the items have at most one payable account.
            if (isCouponApplicable && onlyOneAccount) {
                if (saveEntity.promotions == null) {
                    saveEntity.promotions = arrayListOf()
                }
                saveEntity.promotions!!.add(buildCouponPromotion(couponInfo!!, totalRealPay))
            }
        }
    }

    /**
     * Maps valueType 1 and 2 to promotion types 51 and 52; any other valueType leaves type unset.
     * stage is 1 here, unlike the 0 used by SubscribeToOrderConverter.
     */
    private fun buildCouponPromotion(couponInfo: CouponInfo, totalRealPay: Long): OrderPromotionEntity {
        val couponPromotion = OrderPromotionEntity()
            .also {
                it.name = couponInfo.name
                it.value = couponInfo.value
                it.identification = couponInfo.couponNo
                it.stage = 1
                when (couponInfo.valueType) {
                    1 -> it.type = 51
                    2 -> it.type = 52
                }
                it.setAmountForCoupon(totalRealPay)
            }
        return couponPromotion
    }

    /**
     * The points check runs before the coupon step; both edit saveEntity in place and read its
     * current orderItems.
     */
    private fun createOrderObservable(type: Int, saveEntity: OrderSaveEntity, couponInfo: CouponInfo?): Observable<OrderSaveResult> {
        saveEntity.type = type
        removeInvalidPointsPromotion(saveEntity)
        applyCouponPromotion(saveEntity, couponInfo)
        return OrderApiManager.getInstance().orderService.saveOrder(saveEntity)
    }

    /**
     * 积分抵扣值不大于0，或订单条目中有多个扣款账户时，移除积分抵扣
     */
    private fun removeInvalidPointsPromotion(saveEntity: OrderSaveEntity) {
        // Only the first points promotion is checked. It is removed when its value is zero or
        // negative, or when the items have more than one payable account.
        val pointPromotion = saveEntity.promotions?.firstOrNull { it.isPointsPromotion }
        val onlyOneAccount = OrderRightCalculator.countPayableAccounts(saveEntity.orderItems) <= 1
        if ((pointPromotion?.value ?: 0L) <= 0L || !onlyOneAccount) {
            saveEntity.promotions?.remove(pointPromotion)
        }
    }

    companion object
}
