/*
 * Shows a coupon line for an order: a discount amount, the number of usable coupons, or a reason
 * coupons cannot be used, chosen from the OperateState passed to update. update also starts a
 * coupon count request through CouponService when the order amount changes. The reply fills
 * couponTotal and re-renders with the latest stored state, so the count appears even if update is
 * not called again. amount holds the amount whose count is loaded and requestedAmount the one in
 * flight; together they keep requests to one per amount. Subscriptions are dropped when the view
 * leaves the window.
 */
package com.youzan.meiye.kaidan.car.widget.order

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.business.order.builder.OperateState
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.coupon.api.CouponService
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import kotlinx.android.synthetic.main.layout_car_order_coupon.view.*
import rx.subscriptions.CompositeSubscription

/**
 * 购物车优惠券
 */
class CarOrderCouponLayout : RelativeLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setBackgroundResource(R.color.white)
        LayoutInflater.from(context).inflate(R.layout.layout_car_order_coupon, this, true)
        tv_coupon_hint.text = ""
    }

    private val subscriptions = rx.subscriptions.CompositeSubscription()

    /**
     * Amount whose coupon count is loaded; 0 while none is loaded or a request is pending.
     */
    private var amount = 0L
    /**
     * Amount of the request in flight; 0 when there is none.
     */
    private var requestedAmount = 0L
    private var couponTotal = 0
    private var selfIncluded = false // 为 true 时可用券数加一
    private var status: OperateState? = null

    /**
     * Example: with amount 0, update(500, false, s) clears the count and requests for 500. A
     * second update(500, ...) before the reply clears the count again but sends nothing, because
     * requestedAmount is already 500. A zero or negative amount sends no request and leaves amount
     * at 0.
     */
    fun update(amount: Long, included: Boolean, state: OperateState?) {
        if (this.amount != amount) {
            this.amount = 0
            this.couponTotal = 0
            if (amount > 0) {
                requestCoupons(amount)
            }
        }
        // State and flag are stored before rendering so that a later reply renders with them.
        this.status = state
        selfIncluded = included
        applyStatus(status)
    }

    /**
     * Branches are tried in order, so an enabled state shows its discount whatever its resultCode;
     * a null state falls to the else branch and clears the hint.
     */
    private fun applyStatus(couponStatus: OperateState?) {
        when {
            couponStatus?.isEnabled == true -> {
                showDiscount(couponStatus.amount)
            }
            couponStatus?.resultCode == 1 -> {
                showDiscount(couponStatus.amount)
            }
            couponStatus?.resultCode == -20 -> {
                tv_coupon_hint.text = ""
            }
            couponStatus?.resultCode == -30 -> {
                // Example: couponTotal 3 with selfIncluded true shows 4; until the reply arrives
                // couponTotal is 0.
                showValidCount(if(selfIncluded) couponTotal + 1 else couponTotal)
            }
            couponStatus?.resultCode == -10 -> {
                showHint(context.getString(R.string.kaidan_order_promotion_disable_mutil_pay))
            }
            couponStatus?.resultCode == -40 -> {
                showHint(context.getString(R.string.coupon_use_limit_range))
            }
            couponStatus?.resultCode == -50 -> {
                showHint(context.getString(R.string.order_promotion_disable_least_consume_all, formatYuan(couponStatus.limit)))
            }
            couponStatus?.resultCode == -60 -> {
                showHint(context.getString(R.string.order_promotion_disable_least_consume_range, formatYuan(couponStatus.limit)))
            }
            else -> {
                tv_coupon_hint.text = ""
            }
        }
        // The layout is disabled only when the state is enabled; a null state leaves it enabled.
        isEnabled = couponStatus?.isEnabled?.not() ?: true
    }

    private fun showValidCount(validCount: Int) {
        tv_coupon_hint.text = context.getString(R.string.cashier_work_car_coupon_valid_num_format, validCount)
        tv_coupon_hint.setTextColor(ContextCompat.getColor(context, R.color.text_sub))
    }

    private fun showDiscount(amount: Long) {
        tv_coupon_hint.text = "-${AmountUtil.centsToYuanWithUnit(amount)}"
        tv_coupon_hint.setTextColor(ContextCompat.getColor(context, R.color.text_price_color))
    }

    private fun showHint(hint: String) {
        tv_coupon_hint.text = hint
        tv_coupon_hint.setTextColor(ContextCompat.getColor(context, R.color.text_hint))
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Overlays view_un_clickable while disabled.
        view_un_clickable.visibility = if (enabled) View.GONE else View.VISIBLE
    }

    private fun formatYuan(amount: Long): String {
        return AmountUtil.toYuanByFenWithoutZero(amount)
    }

    private fun requestCoupons(amount : Long) {
        if (requestedAmount != amount) {
            requestedAmount = amount
            // Only the reply's total is read.
            val subscription = CouponService().listCouponsForUser(amount, 0, 1, 1)
                    .subscribe(object :SilentSubscriber<SimpleListResponse<CouponInfo>?>(){
                        override fun onNext(t: SimpleListResponse<CouponInfo>?) {
                            super.onNext(t)
                            // Clearing requestedAmount lets a later change of amount start a new
                            // request.
                            requestedAmount = 0
                            couponTotal = t?.total ?:0
                            // Recording the amount only on success is what lets update skip
                            // re-requesting the same amount.
                            this@CarOrderCouponLayout.amount = amount
                            applyStatus(status)
                        }

                        override fun onError(e: NetException?) {
                            super.onError(e)
                            // amount stays 0 on failure, so the next update with the same amount
                            // retries.
                            requestedAmount = 0
                        }
                    })
            subscriptions.add(subscription)
        }
    }

    override fun onDetachedFromWindow() {
        subscriptions.clear()
        // Reset so that after reattaching, a request cut off here can be sent again, since amount
        // was left at 0 for it.
        requestedAmount = 0
        super.onDetachedFromWindow()
    }
}
