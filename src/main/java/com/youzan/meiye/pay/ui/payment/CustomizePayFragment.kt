/*
 * Builds on AbsCustomizePayFragment to pay an order through a selectable channel, using
 * PrepayPresenter to submit. doPay writes the chosen channel, sub-channel and amount into the pay
 * input held by the base class and sends it. showPayResult reads that same input back to post a
 * PAY_SUCCESS event on RxBus. For a partial payment it also posts a combination event carrying the
 * remaining and paid amounts.
 */
package com.youzan.meiye.pay.ui.payment

import android.content.DialogInterface
import android.content.Intent
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.business.pay.mvp.PayContract
import com.youzan.meiye.business.pay.prepay.PrepayPresenter
import com.youzan.meiye.pay.R
import com.youzan.meiye.pay.ui.base.AbsCustomizePayFragment
import com.youzan.meiye.payapi.PayConstants
import com.youzan.meiye.payapi.model.CheckPayResult
import com.youzan.meiye.payapi.model.OrderPayEntity
import com.youzan.meiye.payapi.model.PaymentEntity
import com.youzan.meiye.ui.text.DialogUtil

@AutoLifePresenterClass
class CustomizePayFragment : AbsCustomizePayFragment(), PayContract.View2 {
    override fun createPresenter(): PayContract.Presenter<IView> {
        return PrepayPresenter()
    }

    override fun doPay(paymentEntity: PaymentEntity, paidInAmount: Long) {
        // The pay input is shared with the base class and must be non-null, since the submit below
        // dereferences it with !!.
        getPayInput()?.bankAccountType = paymentEntity.channelType
        getPayInput()?.subChannelType = paymentEntity.subChannelType
        getPayInput()?.paidInAmount = paidInAmount
        (getPresenter() as PayContract.Presenter<IView>?)?.submitPayment(getPayInput()!!)
    }


    override fun showPayResult(result: CheckPayResult) {
        val pay = OrderPayEntity()
        pay.channelType = getPayInput()?.bankAccountType!!
        // The channel reported in the result wins unless it is 0. Example: input channel 5 with
        // result 0 stays 5, and result 7 gives 7.
        if (result.channelType.toInt() != 0) {
            pay.channelType = result.channelType
        }
        pay.receivePay = getPayInput()?.realPayMoney!!
        val intent = Intent(PayConstants.PAY_SUCCESS)
        intent.putExtra("order_pay_entity", pay)
        RxBus.getInstance().post(intent)

        if (isPartialPay()) {
            val intent = Intent(PayConstants.PREPAY_COMBINATION_SUCCESS)
            // Remaining amount is the order's remainPayPrice minus the base class's paid amount.
            // Example: 10000 minus 4000 posts 6000.
            intent.putExtra("prepay_order_remain_amount", getOrderDetail()!!.remainPayPrice - getPaidAmount())
            intent.putExtra("prepay_order_paid_amount", getPaidAmount())
            intent.putExtra("prepay_order_detail_tip", result.channelName)
            RxBus.getInstance().post(intent)
        }
    }

    override fun showError(msg: String) {
        DialogUtil.showAlert(requireContext(), null,
                msg,
                getString(R.string.positive), null,
                DialogInterface.OnClickListener { _, _ ->
                    val activity = activity
                    // Guards against finishing an activity that is gone or already closing when
                    // the alert is confirmed.
                    if (activity != null && !activity.isFinishing) {
                        activity.finish()
                    }
                }, null, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
