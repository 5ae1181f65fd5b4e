/*
 * Base screen for a third-party payment with three option buttons and an amount view. initData
 * reads the order from the arguments, fills the shared PayInputEntity with the order number,
 * remaining amount, account and card alias, then runs the left option as the default. Subclasses
 * implement the three option handlers and read or change the input through the protected
 * accessors.
 */
package com.youzan.meiye.pay.ui.base

import android.view.View
import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.AppUtils
import com.youzan.meiye.core.fragment.MvpBaseFragment
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.pay.R
import com.youzan.meiye.payapi.model.PayInputEntity
import com.youzan.meiye.ui.text.ToastUtil
import kotlinx.android.synthetic.main.fragment_thrid_pay.*

abstract class AbsThirdPayFragment : MvpBaseFragment() {

    // One instance lives for the fragment's lifetime; initData overwrites its fields on each run.
    private val payInput = PayInputEntity()

    private var orderDetail: OrderDetailEntity? = null

    private var inputEnabled = false

    // Always false by the time updatePrice receives it.
    private var keyboardEnabled = true

    protected fun getPayInput(): PayInputEntity {
        return payInput
    }

    protected fun setInputEnabled(enabled: Boolean) {
        inputEnabled = enabled
    }

    protected fun isInputEnabled(): Boolean {
        return inputEnabled
    }

    fun getOrderDetail(): OrderDetailEntity? {
        return orderDetail
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_thrid_pay
    }

    override fun initView() {
        left_text.setOnClickListener {
            onLeftClick()
        }
        center_text.setOnClickListener {
            onCenterClick()
        }
        right_text.setOnClickListener {
            onRightClick()
        }
        left_text.isSelected = true
    }

    override fun initData() {
        val args = arguments
        // Without arguments or an "order_detail" key, the user sees a toast and the activity
        // closes before any field is filled.
        if (null == args || !args.containsKey("order_detail")) {
            ToastUtil.show(R.string.request_data_fail)
            activity?.finish()
            return
        }

        orderDetail = args.getParcelable("order_detail")
        keyboardEnabled = false
        payInput.orderNo = orderDetail?.orderNo
        // The real and paid-in amounts both start at the remaining price. The amount view gets
        // that price converted by toYuanByFen and also unconverted.
        payInput.realPayMoney = orderDetail?.getRemainPayPrice()!!
        payInput.paidInAmount = orderDetail?.getRemainPayPrice()!!
        payInput.accountNo = orderDetail?.getRechargeAccountNo()
        payInput.cardAlias = orderDetail?.getRechargeCardAlias()

        // The center option is shown only on POS devices.
        if (!AppUtils.isPosDevice(context)) {
            center_text.visibility = View.GONE
        }

        thrid_pay_input_num.updatePrice(AmountUtil.toYuanByFen(orderDetail?.getRemainPayPrice()!!), orderDetail?.getRemainPayPrice()!!, keyboardEnabled)

        onLeftClick()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Re-runs setup each time the fragment becomes visible after its view exists, so listeners
        // are reset, payInput is refilled from the arguments and onLeftClick fires again.
        if (isVisibleToUser && view != null) {
            initView()
            initData()
        }
    }

    protected abstract fun onLeftClick()

    protected abstract fun onCenterClick()

    protected abstract fun onRightClick()
}
