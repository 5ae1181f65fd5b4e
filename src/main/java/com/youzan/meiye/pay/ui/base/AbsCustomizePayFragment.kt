package com.youzan.meiye.pay.ui.base

import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.core.fragment.MvpBaseFragment
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.pay.R
import com.youzan.meiye.pay.ui.widget.NumberInputEditView
import com.youzan.meiye.payapi.model.PayInputEntity
import com.youzan.meiye.payapi.model.PaymentEntity

/**
 * A shop's own payment channel (the "pay_channels" argument): the amount, preset to what the
 * order still owes and lowerable for a combined payment, is recorded by [doPay].
 */
abstract class AbsCustomizePayFragment : MvpBaseFragment() {

    private var orderDetail: OrderDetailEntity? = null
    private var payment: PaymentEntity? = null
    private var payInput: PayInputEntity? = null
    /**
     * Cents of the last payment made here; 0 until one is submitted.
     */
    private var paidAmount = 0L
    private var amountView: NumberInputEditView? = null

    override fun getLayoutId(): Int = R.layout.fragment_customize_pay

    fun getOrderDetail(): OrderDetailEntity? = orderDetail

    fun getPayInput(): PayInputEntity? = payInput

    /** The amount (cents) of the last payment made here. */
    fun getPaidAmount(): Long = paidAmount

    /** The last payment left part of the order to pay. */
    fun isPartialPay(): Boolean = paidAmount < (orderDetail?.remainPayPrice ?: 0L)

    protected abstract fun doPay(paymentEntity: PaymentEntity, paidInAmount: Long)

    override fun initView() {
        amountView = getViewFinder().findView(R.id.customize_pay_input_num)
        getViewFinder().findClickableView<TextView>(R.id.customize_pay_btn) { submit() }
    }

    override fun initData() {
        orderDetail = getArgs().getParcelable("order_detail")
        payment = getArgs().getParcelable("pay_channels")
        // Without the order or the channel argument, payInput stays null and submit does nothing.
        val order = orderDetail ?: return
        val channel = payment ?: return
        // The sub-channel name is shown when present, otherwise the channel name.
        getViewFinder().findView<TextView>(R.id.customize_pay_name).text = channel.subChannelName ?: channel.channelName
        payInput = PayInputEntity().apply {
            orderNo = order.orderNo
            payCode = ""
            // Both amounts start at the whole remainder, in cents.
            realPayMoney = order.remainPayPrice
            paidInAmount = order.remainPayPrice
        }
        // The remainder is shown in yuan, with its cents value passed as well.
        amountView?.updatePrice(AmountUtil.toYuanByFen(order.remainPayPrice), order.remainPayPrice, true)
    }

    private fun submit() {
        val order = orderDetail ?: return
        val channel = payment ?: return
        // The amount shown is capped at what the order still owes.
        val cents = Math.min(order.remainPayPrice, AmountUtil.yuanToCents(amountView?.price ?: "0"))
        // A zero amount sends nothing; a missing amount view counts as "0".
        if (cents <= 0) {
            return
        }
        // Owing 5000 cents, typing 30.00 pays 3000 and leaves isPartialPay true; typing 80.00 pays
        // 5000.
        paidAmount = cents
        payInput?.realPayMoney = cents
        doPay(channel, cents)
    }
}
