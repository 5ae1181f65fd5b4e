package com.youzan.meiye.pay.ui.base

import android.widget.TextView
import com.youzan.meiye.pay.R
import com.youzan.splitfragment.fragment.BaseSplitFragment

/**
 * Shown in the payment detail for a channel this app cannot take (none of cash, value card, bank
 * card, WeChat/Alipay or a custom channel).
 */
class PaymentTypeErrorFragment : BaseSplitFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_payment_type_error

    override fun initView() {
        // The text is fixed; this fragment reads no arguments.
        getViewFinder().findView<TextView>(R.id.payment_type_error_text).setText(R.string.pay_payment_type_error)
    }
}
