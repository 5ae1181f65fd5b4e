/*
 * Builds and submits a save-order request, optionally followed by a repay call, and publishes
 * results and selected server errors through LiveData fields. Before sending, requestOrderSave
 * edits the caller's OrderSaveEntity in place: it stamps the type and source, drops a non-positive
 * points promotion, and swaps order-level promotions for a coupon promotion when the coupon
 * applies. calculateCouponAmount decides whether a coupon applies from its scope and minimum
 * spend, and calculateCouponDiscount caps the discount at the eligible total. saveOrder sends four
 * specific error codes to tip dialogs and their own LiveData, while saveAndRepay chains the repay
 * request onto a successful save.
 */
package com.youzan.meiye.kaidan.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.orderapi.model.create.OrderSaveResult
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.OrderPromotionEntity
import com.youzan.meiye.orderapi.model.repay.RepayOrderResultEntity
import com.youzan.meiye.orderapi.repay.RepayOrderHelper
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber
import rx.Observable

class SaveOrderViewModel(activity: Activity) : BaseViewModel(activity) {

    /**
     * Each of the four error LiveData fields below is set by saveOrder only for its matching error
     * code, and it receives the original exception, not the copy with line breaks replaced.
     */
    val saveResult: MutableLiveData<OrderSaveResult> = MutableLiveData()
    val pointsNotOpenError: MutableLiveData<NetException> = MutableLiveData()
    val pointsRatioChangedError: MutableLiveData<NetException> = MutableLiveData()
    val pointsNotEnoughError: MutableLiveData<NetException> = MutableLiveData()
    val noNeedForOrderError: MutableLiveData<NetException> = MutableLiveData()

    /**
     * These are set only by saveAndRepay: repaySaveResult when the save returns, and repayResult
     * when the repay that follows it succeeds.
     */
    val repayResult: MutableLiveData<RepayOrderResultEntity> = MutableLiveData()
    val repaySaveResult: MutableLiveData<OrderSaveResult> = MutableLiveData()

    /**
     * The amount passed in is the realPay total of every order item, not just the items the coupon
     * covers; a valueType other than 1 or 2 leaves the type unset.
     */
    private fun createCouponPromotion(info: CouponInfo, amount: Long): OrderPromotionEntity {
        val promotion = OrderPromotionEntity()
        promotion.name = info.name
        promotion.value = info.value
        promotion.identification = info.couponNo
        // 51: fixed-value coupon, 52: percentage coupon
        if (info.valueType == 1) {
            promotion.type = 51
        } else if (info.valueType == 2) {
            promotion.type = 52
        }
        promotion.stage = 1
        promotion.setAmountForCoupon(amount)
        return promotion
    }

    /**
     * Only the first points promotion is checked, and it is removed when its value is null, zero
     * or negative; any later points promotions stay.
     */
    private fun removeZeroPointsPromotion(entity: OrderSaveEntity) {
        entity.promotions?.firstOrNull {
            it.isPointsPromotion()
        }?.run {
            if ((value ?: 0L) <= 0) {
                entity.promotions?.remove(this)
            }
        }
    }

    private fun transferCouponToPromotion(entity: OrderSaveEntity, info: CouponInfo?) {
        val entity2 = entity.getOrderPromotionEntity()
        val orderUsedOnSubscribePromotion = entity2?.usedOnSubscribePromotion() ?: false
        var markWithinActivityUnit = false
        // Sums realPay over all items while latching the flag to true once any item has a goods
        // promotion. For example, items paying 300 and 200 where only the first has a goods
        // promotion give 500 and true.
        val totalRealPay = entity.orderItems?.fold(0L) { sum, it ->
            markWithinActivityUnit = if (!markWithinActivityUnit) it.hasGoodsPromotion() else markWithinActivityUnit
            sum + it.realPay
        } ?: 0L
        if (!orderUsedOnSubscribePromotion) {
            // orderUsedOnSubscribePromotion is always false inside this branch, so the coupon
            // amount here is worked out from realPay sums rather than reservePrice.
            val canHandleCoupon = info != null && info.leastConsume <= totalRealPay && calculateCouponAmount(info, entity.orderItems, orderUsedOnSubscribePromotion) > 0
            // Order-level promotions are cleared whether or not a coupon is added, so a coupon
            // that no longer applies also loses any earlier coupon promotion.
            entity.promotions?.removeAll {
                it.isOrderLevelPromotion()
            }
            // Any item-level goods promotion blocks the coupon for the whole order.
            if (!markWithinActivityUnit && canHandleCoupon) {
                if (entity.promotions == null) {
                    entity.promotions = ArrayList()
                }
                entity.promotions!!.add(createCouponPromotion(info!!, totalRealPay))
            }
        }
    }

    private fun calculateCouponDiscount(info: CouponInfo, total: Long): Long {
        val discount: Long =
                when (info.valueType) {
                    1 -> info.value
                    2 -> AmountUtil.multiplyByRate(info.value.toInt(), total)
                    else -> 0L
                }
        // The discount never exceeds the eligible total. For example, a fixed coupon with value
        // 500 on a total of 300 yields 300.
        return Math.min(discount, total)

    }

    /**
     * The steps run in this order so the entity is fully adjusted before it is sent. The entity is
     * changed in place, so the caller sees these edits even if the request fails.
     */
    private fun requestOrderSave(type: Int, entity: OrderSaveEntity, info: CouponInfo?): c_2<OrderSaveResult> {
        entity.type = type
        entity.sourceType = 4
        removeZeroPointsPromotion(entity)
        transferCouponToPromotion(entity, info)

        return MeiyeOrder.get().orderApi().orderSave(entity)
    }

    fun calculateCouponAmount(info: CouponInfo?, orderItems: List<OrderItemEntity>?, realPayOnly: Boolean): Long {
        return info?.let {
            var total = 0L
            var totalReservePrice = 0L

            // With couponType 100, an item counts only if its goodsId matches a consumeId in the
            // service, product or card lists, or its itemAlias matches a card's consumeAlias; with
            // any other type, every item counts.
            if (it.couponType == 100) {
                orderItems?.forEach {
                    if (info?.serviceList?.any { p -> it.goodsId == p.consumeId } == true
                                    || info?.productList?.any { p -> it.goodsId == p.consumeId } == true
                                    || info?.cardList?.any { p -> it.goodsId == p.consumeId || it.itemAlias == p.consumeAlias } == true) {
                        totalReservePrice += it.reservePrice
                        total += it.realPay
                    }
                }
            } else {
                orderItems?.forEach {
                    totalReservePrice += it.reservePrice
                    total += it.realPay
                }
            }
            // When the flag is set, both the minimum-spend check and the discount use the summed
            // reservePrice instead of realPay.
            if (realPayOnly) total = totalReservePrice

            // These returns leave calculateCouponAmount itself, so a total below the minimum spend
            // gives 0. A null coupon also gives 0.
            if (it.leastConsume > total) return 0
            return calculateCouponDiscount(it, total)
        } ?: 0
    }

    fun saveOrder(type: Int, orderSaveEntity: OrderSaveEntity, info: CouponInfo?) {
        val observable = requestOrderSave(type, orderSaveEntity, info)

        subscriptions.add(observable.b(object : NetSubscriber<OrderSaveResult>(activity) {
            override fun onNext(result: OrderSaveResult) {
                saveResult.setValue(result)
            }

            override fun onFailure(e: NetException) {
                // Server messages may contain HTML line breaks, which are turned into newlines
                // before the generic failure handling shows them.
                val exception = e.message?.let { NetException(it.replace("<br/>", "\n"), e.errorCode) } ?: e
                // Points errors show a tip dialog and notify their observers
                when (e.errorCode) {
                    240101008 -> {
                        showErrorTip(activity.getString(R.string.order_points_tips_points_not_open))
                        pointsNotOpenError.setValue(e)
                    }
                    232305005 -> {
                        showErrorTip(activity.getString(R.string.order_points_tips_points_ratio_changed))
                        pointsRatioChangedError.setValue(e)
                    }
                    232305003 -> {
                        showErrorTip(activity.getString(R.string.order_points_tips_points_not_enough))
                        pointsNotEnoughError.setValue(e)
                    }
                    232305002 -> {
                        showErrorTip(activity.getString(R.string.order_points_tips_no_need_for_order))
                        noNeedForOrderError.setValue(e)
                    }
                    else -> super.onFailure(exception)
                }
            }
        }))
    }

    fun saveAndRepay(type: Int, orderSaveEntity: OrderSaveEntity, info: CouponInfo?, orderTotalLongValue: Long) {
        val observable = requestOrderSave(type, orderSaveEntity, info)
        // The repay request starts only after the save emits a result, and it uses that result's
        // order number with the caller's total. A failure in either request reaches onFailure
        // below.
        subscriptions.add(observable.c { saveResult ->
            repaySaveResult.setValue(saveResult)
            RepayOrderHelper.repayOrder(saveResult?.orderNo, orderTotalLongValue)
        }.b(object : NetSubscriber<RepayOrderResultEntity>(activity) {
            override fun onNext(result: RepayOrderResultEntity?) {
                repayResult.setValue(result)
            }

            override fun onFailure(e: NetException) {
                val exception = e.message?.let { NetException(it.replace("<br/>", "\n"), e.errorCode) } ?: e
                super.onFailure(exception)
            }
        }))
    }

    /**
     * Shows a dialog with the shared tip title and a single acknowledge button.
     */
    fun showErrorTip(errorTip: String) {
        DialogUtil.showDialog(activity!!, activity.getString(R.string.tip),
                errorTip,
                activity.getString(R.string.order_points_tips_dialog_btn_know), null, null, null, true
        )
    }

    companion object
}
