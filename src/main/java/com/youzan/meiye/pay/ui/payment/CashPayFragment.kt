/*
 * Runs the cash payment step for an order. It builds a pay-input record from the order detail,
 * updates it as the cashier types an amount, and passes it to a prepay presenter. When a result
 * comes back, it posts a pay-success event on the RxBus. For a mixed payment it also posts the
 * cash portion and the remainder, then logs an analytics click. onInit must create payInput before
 * any input or result arrives, since later methods dereference it with !!.
 */
package com.youzan.meiye.pay.ui.payment

import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.business.pay.mvp.PayContract
import com.youzan.meiye.business.pay.prepay.PrepayPresenter
import com.youzan.meiye.core.widget.numberInput.NumberInputView
import com.youzan.meiye.pay.R
import com.youzan.meiye.pay.ui.base.AbsCashFragment
import com.youzan.meiye.payapi.PayConstants
import com.youzan.meiye.payapi.model.CheckPayResult
import com.youzan.meiye.payapi.model.OrderPayEntity
import com.youzan.meiye.payapi.model.PayInputEntity
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import java.io.Serializable

@AutoLifePresenterClass
class CashPayFragment : AbsCashFragment(), PayContract.View2 {

    @AutoLifePresenter
    private var payInput: PayInputEntity? = null

    override fun providePresenter(): IPresenter = createPresenter() as IPresenter

    override fun createPresenter(): PayContract.Presenter<IView> = PrepayPresenter()

    override fun onInit() {
        initPayInput()
    }

    /**
     * Caps what can be typed at the order's remaining price; with no order detail the cap is 0.
     */
    override fun getMaxInputAmount(): Long = orderDetail?.remainPayPrice ?: 0

    override fun onInputChanged(value: String) {
        val cents = AmountUtil.yuanToCents(value)
        // The paid-in amount is clamped to the remaining price, while realPayMoney keeps the full
        // typed amount. For example, with 5000 cents remaining and 6000 cents typed, paidInAmount
        // is 5000 and realPayMoney is 6000.
        payInput?.paidInAmount = Math.min(orderDetail!!.remainPayPrice, cents)
        payInput?.realPayMoney = cents
        setSubmitEnabled(cents < orderDetail!!.remainPayPrice)
        (presenter as PayContract.Presenter<IView>?)?.submitPayment(payInput!!)
    }

    override fun showPayResult(result: CheckPayResult) {
        val payEntity = OrderPayEntity()
        // The channel starts as the input's account type (201, set in initPayInput) and is
        // replaced only when the result carries a non-zero channel.
        payEntity.channelType = payInput?.bankAccountType!!
        if (result.channelType != 0) {
            payEntity.channelType = result.channelType
        }
        payEntity.receivePay = payInput?.realPayMoney!!
        RxBus.getInstance().post(Intent(PayConstants.PAY_SUCCESS).apply {
            putExtra("order_pay_entity", payEntity as Parcelable)
        })
        // Combined payment: report the amount paid in cash and what is left to pay
        if (isMixedPayment()) {
            RxBus.getInstance().post(Intent(PayConstants.PREPAY_COMBINATION_SUCCESS).apply {
                putExtra("prepay_order_paid_amount", payInput?.paidInAmount as Serializable?)
                // The remainder is the remaining price minus the cash portion, for example 8000 -
                // 3000 = 5000 still owed.
                putExtra("prepay_order_remain_amount", orderDetail!!.remainPayPrice - payInput?.paidInAmount!!)
                putExtra("prepay_order_detail_tip", getString(R.string.pay_way_name_cash))
            })
            AnalyticsFacade.getInstance().trackViewClick(view?.findViewById<NumberInputView>(R.id.cash_input_view), "p_pay_mix_done")
        } else {
            AnalyticsFacade.getInstance().trackViewClick(view?.findViewById<NumberInputView>(R.id.cash_input_view), "p_pay_finish")
        }
    }

    /**
     * Confirming the dialog finishes the host activity unless it is already finishing.
     */
    override fun showError(msg: String) {
        DialogUtil.showMessageDialog(requireContext(), null,
                msg,
                getString(R.string.positive),
                null,
                DialogInterface.OnClickListener { _, _ ->
                    activity?.apply { if (!isFinishing) finish() }
                }, null, false)
    }

    /**
     * paidInAmount starts at the full remaining price, so the record is complete before the
     * cashier types anything.
     */
    private fun initPayInput() = PayInputEntity().also { payInput = it }.apply {
        orderNo = orderDetail!!.orderNo
        bankAccountType = 201
        paidInAmount = orderDetail!!.remainPayPrice
    }
}
