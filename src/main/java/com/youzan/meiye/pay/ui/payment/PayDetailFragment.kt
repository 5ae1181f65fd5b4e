/*
 * Chooses which detail fragment opens for a tapped payment method. Value cards open
 * CostCardPayFragment for cost-card orders and MemberPayFragment otherwise. Cash, swipe card,
 * WeChat or Alipay, and customized payments map to their own fragments, and any other method gets
 * the error fragment.
 */
package com.youzan.meiye.pay.ui.payment

import android.support.v4.app.Fragment

import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.pay.ui.base.AbsPayTabFragment
import com.youzan.meiye.pay.ui.base.PaymentTypeErrorFragment
import com.youzan.meiye.pay.ui.base.SwipeCardFragment
import com.youzan.meiye.payapi.model.PaymentEntity

/**
 * 支付方式点击进入后的详情页面
 */

@AutoLifePresenterClass
class PayDetailFragment : AbsPayTabFragment() {
    /**
     * Reads the order from the base class; the !! throws if no order detail is available.
     */
    private fun isThirdPayAvailable():Class<Fragment>{
        val orderDetail = getOrderDetail()!!
        return if (orderDetail.isCostCardOrder) {
            CostCardPayFragment::class.java as Class<Fragment>
        } else {
            MemberPayFragment::class.java as Class<Fragment>
        }
    }

    /**
     * The branches are tested in order, so an entity with several flags set gets the first
     * matching fragment.
     */
    override fun getDetailFragmentClass(paymentEntity: PaymentEntity): Class<Fragment> {
        return when {
            paymentEntity.isValueCard -> {
                isThirdPayAvailable()
            }
            paymentEntity.isCash -> CashPayFragment::class.java as Class<Fragment>
            paymentEntity.isSwipeCard -> SwipeCardFragment::class.java as Class<Fragment>
            // 微信和支付宝走 ThirdPayFragment
            paymentEntity.isWeChat || paymentEntity.isAlipay -> ThirdPayFragment::class.java as Class<Fragment>
            paymentEntity.isCustomize -> CustomizePayFragment::class.java as Class<Fragment>
            else -> PaymentTypeErrorFragment::class.java as Class<Fragment>
        }
    }
}
