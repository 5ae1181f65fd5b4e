package com.youzan.meiye.pay.ui.base

import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.core.fragment.MvpBaseFragment
import com.youzan.meiye.core.widget.numberInput.NumberInputView
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.pay.R
import com.youzan.meiye.ui.text.ToastUtil

/**
 * Cash taking: a keypad (NumberInputView) preset to the amount to pay; its submit hands the typed
 * amount (yuan) to [onInputChanged]. The order comes from the "order_detail" argument.
 */
abstract class AbsCashFragment : MvpBaseFragment(), NumberInputView.NumberInputListener {

    protected var orderDetail: OrderDetailEntity? = null

    private var inputView: NumberInputView? = null
    /**
     * onSubmit ignores input while this is false.
     */
    private var submitEnabled = true
    /**
     * Cents of the last accepted submit; 0 until then. A rejected submit leaves it unchanged.
     */
    private var submittedCents = 0L

    override fun getLayoutId(): Int = R.layout.fragment_cash_pay

    override fun initArguments() {
        orderDetail = getArgs().getParcelable("order_detail")
    }

    override fun initView() {
        inputView = getViewFinder().findView(R.id.cash_input_view)
        inputView?.setListener(this)
    }

    override fun initData() {
        onInit()
    }

    override fun onLoadData() {
        // The keypad starts at the whole amount to pay.
        inputView?.setInputNumTextView(getMaxInputAmount())
    }

    protected open fun onInit() {}

    /** The amount (cents) the keypad starts at. */
    protected abstract fun getMaxInputAmount(): Long

    /** The submitted amount, in yuan as typed. */
    protected abstract fun onInputChanged(value: String)

    /** Whether a further submit may go out (false while a payment is under way). */
    fun setSubmitEnabled(enabled: Boolean) {
        submitEnabled = enabled
    }

    /** The last submitted amount pays only part of what the order still owes. */
    fun isMixedPayment(): Boolean {
        val remain = orderDetail?.remainPayPrice ?: 0L
        // Owing 10000 cents, a submit of 6000 gives true; 10000 or more gives false, and so does
        // no submit (0).
        return submittedCents in 1 until remain
    }

    override fun onSubmit(value: String) {
        if (!submitEnabled) {
            return
        }
        // An empty keypad counts as 0 and is refused below.
        val cents = if (value.isEmpty()) 0L else AmountUtil.yuanToCents(value)
        if (cents <= 0) {
            ToastUtil.show(R.string.pay_cash_input_empty)
            return
        }
        submittedCents = cents
        // The amount is passed in yuan as typed, not in cents.
        onInputChanged(value)
    }

    override fun onValueChange(oldValue: String, newValue: String): Boolean {
        // At most two decimals and no more than 1,000,000.00 yuan.
        val parts = newValue.split(".")
        // For example, "12.345" is refused and "12.34" is allowed.
        if (parts.size > 1 && parts[1].length > 2) {
            return false
        }
        // Empty is allowed so the keypad can be cleared. "1000000.01" is 100000001 cents and is
        // refused.
        return newValue.isEmpty() || AmountUtil.yuanToCents(newValue) <= MAX_CENTS
    }

    companion object {
        /**
         * In cents.
         */
        private const val MAX_CENTS = 100000000L
    }
}
