/*
 * Loads one order, named by the order_no argument, and sends the cashier to the screen that fits
 * it. An OrderDetailViewModel scoped to the activity supplies two results: the parsed order detail
 * and its raw JSON. Each LiveData callback stores its own result, and routeByOrderType waits until
 * both are present. Repay orders need one more load, which is handled in applyRepayDetail.
 * routeByPaidState then renders an HTML preview and opens one of three things: the success page, a
 * member confirm dialog, or the payment page. onResume reloads the order and onPause stops
 * polling.
 */
package com.youzan.meiye.pay.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.business.pay.mvp.PayContract
import com.youzan.meiye.business.pay.prepay.PrepayPresenter
import com.youzan.meiye.core.print.PrintHelper
import com.youzan.meiye.core.fragment.MvpBaseFragment
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.model.repay.DebtOrderEntity
import com.youzan.meiye.orderapi.model.repay.RepayOrderDetailEntity
import com.youzan.meiye.orderapi.model.repay.RepayOrderEntity
import com.youzan.meiye.orderapi.viewmodel.OrderDetailViewModel
import com.youzan.meiye.pay.R
import com.youzan.meiye.pay.ui.payment.PayDetailFragment
import com.youzan.meiye.pay.ui.recharge.payment.RechargeDetailFragment
import com.youzan.meiye.pay.ui.widget.payconfirm.PayConfirmDialog
import com.youzan.meiye.payapi.PayConstants
import com.youzan.meiye.payapi.model.CheckPayResult
import com.youzan.meiye.payapi.model.PayInputEntity
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import kotlinx.android.synthetic.main.fragment_pay_master.*

/**
 * 收银主Fragment
 */
@AutoLifePresenterClass
class PayMasterFragment : MvpBaseFragment(), PayContract.View2, PayConfirmDialog.PayConfirmListener {

    // getPresenter calls createPresenter, so each call puts a new PrepayPresenter in this field.
    @AutoLifePresenter
    private var presenter: PrepayPresenter? = null
    // Scoped to the activity, so observers use the activity as lifecycle owner and stay registered
    // while it lives.
    private var viewModel: OrderDetailViewModel? = null

    // The parsed order and its JSON are the two halves that routing waits for. refreshData sets
    // both back to null to mark them as not yet loaded.
    private var mOrderDetailEntity: OrderDetailEntity? = null
    private var payOrderJson: String? = null
    // The source order for the preview and success page. It is mOrderDetailEntity for normal
    // orders and detail.order for repay orders.
    private var payOrderEntity: OrderDetailEntity? = null
    private var repayOrderEntity: RepayOrderEntity? = null
    private var debtOrderEntity: DebtOrderEntity? = null
    private var orderNo: String? = null
    // True until openPaymentPage first runs, so a zero balance is submitted automatically only
    // once per initViewModel.
    private var mIsFirstCheck: Boolean = true

    // Ignores the flag and always reloads.
    override fun setRefreshing(refreshing: Boolean) {
        refreshData()
    }

    fun setLoading(loading: Boolean) {

    }

    override fun getPresenter(): IPresenter {
        return createPresenter() as IPresenter
    }

    override fun createPresenter(): PayContract.Presenter<IView> {
        this.presenter = PrepayPresenter()
        return this.presenter as PayContract.Presenter<IView>
    }

    override fun getLayoutId(): Int = R.layout.fragment_pay_master

    override fun initViewModel() {
        mIsFirstCheck = true
        viewModel = ViewModelProviders.of(activity!!, BaseViewModel.ActivityViewModelFactory(activity!!)).get(OrderDetailViewModel::class.java)

        viewModel?.netWorkErrorObserver()?.observe(activity!!, Observer {
            exitPage()
        })

        // A null order is treated as a failed load, and the fragment shows the empty state.
        viewModel?.orderLiveData?.observe(activity!!, Observer {
            if (it == null) {
                exitPage()
            } else {
                mOrderDetailEntity = it
                routeByOrderType()
            }
        })
        viewModel?.orderJsonLiveData?.observe(activity!!, Observer {
            if (it == null) {
                exitPage()
            } else {
                payOrderJson = it
                routeByOrderType()
            }
        })
        // A null repay detail is handled inside applyRepayDetail.
        viewModel?.repayOrderLiveData?.observe(activity!!, Observer {
            applyRepayDetail(it)
        })
        // An order paid elsewhere (on the POS, by a scanned QR) ends the poll: reload it.
        viewModel?.orderFinishedLiveData?.observe(activity!!, Observer {
            refreshData()
        })
    }

    override fun initArguments() {
        // If order_no is missing or empty, the fragment shows a toast and finishes its activity.
        orderNo = requireArgs().getString("order_no")
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtil.show(R.string.params_error)
            activity?.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun onPause() {
        super.onPause()
        // Polling stops while the fragment is hidden. onResume reloads, which can schedule it
        // again through openPaymentPage.
        viewModel?.cancelPoll()
    }

    // Polling is cancelled first, then both halves are cleared so routing cannot pair a fresh
    // result with a stale one. The two loads are independent, and either may arrive first.
    fun refreshData() {
        showProgress()
        viewModel?.cancelPoll()
        mOrderDetailEntity = null
        payOrderJson = null
        viewModel?.loadOrder(orderNo!!)
        viewModel?.loadOrderJson(orderNo!!)
    }

    private fun routeByOrderType() {
        // If both halves are missing, the empty state is shown. If only one has arrived, for
        // example the order but not its JSON, no branch runs and routing waits for the other
        // callback.
        if (mOrderDetailEntity == null && TextUtils.isEmpty(payOrderJson)) {
            showEmpty()
        } else if (mOrderDetailEntity != null && !TextUtils.isEmpty(payOrderJson)) {
            hideProgress()
            // For a repay order the progress indicator stays up until applyRepayDetail hides it.
            if (mOrderDetailEntity?.isRepayOrder!!) {
                showProgress()
                viewModel?.loadRepayOrder(orderNo)
            } else {
                payOrderEntity = mOrderDetailEntity
                debtOrderEntity = null
                repayOrderEntity = null
                routeByPaidState()
            }
        }
    }

    private fun applyRepayDetail(detail: RepayOrderDetailEntity?) {
        hideProgress()
        if (detail == null) {
            showEmpty()
        } else {
            payOrderEntity = detail.order
            debtOrderEntity = detail.debt
            repayOrderEntity = detail.repayOrder
            routeByPaidState()
        }
    }

    // The preview is always rendered first. The paid check reads mOrderDetailEntity, not
    // payOrderEntity.
    private fun routeByPaidState() {
        renderOrderPreview()
        if (mOrderDetailEntity?.isPaid!!) {
            val args = Bundle()
            args.putBoolean("is_new_order_pay", true)
            args.putParcelable("order_detail", mOrderDetailEntity)
            args.putParcelable("source_order_detail", payOrderEntity)
            args.putParcelable("debt_order_detail", debtOrderEntity)
            args.putParcelable("repay_order_detail", repayOrderEntity)
            getNavigator().showFragment(PaySuccessFragment::class.java, args)
        } else {
            // A member buyer on an order that is not a recharge gets the confirm dialog. Its
            // listener callbacks below either continue to payment or close the activity.
            if (mOrderDetailEntity?.buyer != null && mOrderDetailEntity?.buyer?.isMember!! && !mOrderDetailEntity?.isRechargeOrder!!) {
                PayConfirmDialog.show(requireActivity(), mOrderDetailEntity?.orderNo, mOrderDetailEntity?.buyer?.yzUid, null, this)
            } else {
                openPaymentPage(mOrderDetailEntity!!)
            }

        }
    }

    private fun openPaymentPage(orderDetail: OrderDetailEntity) {
        // For example, if remainPayPrice is 0 on the first pass, a payment is submitted without
        // showing a page. On any later pass the payment page is shown even for a zero balance.
        if (orderDetail.remainPayPrice <= 0 && mIsFirstCheck) {
            requestPay(orderDetail.orderNo)
        } else {
            val args = Bundle()
            args.putBoolean("is_new_order_pay", true)
            args.putParcelable("order_detail", orderDetail)
            // Combined pay is locked when the order supports it but is not already a combination
            // order.
            args.putBoolean("is_lock_combine", orderDetail.isSupportCombinedPay && !orderDetail.isCombinationPayOrder)
            // Recharge orders get their own detail page, and every other order gets
            // PayDetailFragment.
            val clz = if (orderDetail.isRechargeOrder) RechargeDetailFragment::class.java else PayDetailFragment::class.java
            getNavigator().showFragment(clz, args)
            // Polling starts only after the payment page is shown. A finished order then triggers
            // refreshData.
            viewModel?.schedulePoll(orderDetail.orderNo)
        }
        // Cleared in both branches, so the automatic submit can happen only once.
        mIsFirstCheck = false
    }

    private fun requestPay(orderNo: String) {
        // The payment is submitted with a zero amount and an empty pay code. The presenter reports
        // back through showPayResult or showError.
        val payInputEntity = PayInputEntity()
        payInputEntity.orderNo = orderNo
        payInputEntity.payCode = ""
        payInputEntity.realPayMoney = 0
        payInputEntity.bankAccountType = 201
        presenter?.submitPayment(payInputEntity)
    }

    private fun renderOrderPreview() {
        // The HTML is built from the raw JSON and the held entities, then loaded into the preview
        // with no base URL.
        val content = PrintHelper.buildPrintContent(requireContext(), payOrderJson, payOrderEntity, debtOrderEntity, repayOrderEntity)
        order_preview_layout?.loadDataWithBaseURL(null, content, "text/html", "charset=UTF-8", null)

        // A paid order hides the bottom bar. Otherwise the bar shows the remaining amount,
        // converted from cents by AmountUtil.
        if (mOrderDetailEntity?.isPaid!!) {
            pay_master_layout_bottom.setVisibility(View.GONE)
        } else {
            val totalStr = getString(R.string.amount_unit_prefix)
            pay_master_layout_bottom.visibility = View.VISIBLE
            bottom_pay_title.text = if (mOrderDetailEntity?.isCombinationPayOrder!!) {
                getString(R.string.order_detail_combination_pay_title)
            } else {
                getString(R.string.order_item_pay_info_wait)
            }
            total_real_pay.text = String.format(totalStr, AmountUtil.centsToYuanLong(mOrderDetailEntity?.remainPayPrice!!))
        }

    }

    // The reload lets the now-paid order route to the success page. The broadcast carries
    // payOrderEntity as it was before the reload, because refreshData does not clear it.
    override fun showPayResult(checkPayResult: CheckPayResult) {
        refreshData()
        val intent = Intent(PayConstants.PAY_SUCCESS)
        intent.putExtra("order_pay_entity", payOrderEntity)
        RxBus.getInstance().post(intent)
        AnalyticsFacade.getInstance().trackViewClick(activity!!.window.decorView, "p_pay_finish")
    }

    // Pressing the positive button closes the activity unless it is already finishing.
    override fun showError(error: String) {
        DialogUtil.showDialog(requireContext(), null, error, getString(R.string.positive), null, DialogInterface.OnClickListener { dialog, _ ->
            if (!activity?.isFinishing!!) {
                activity?.finish()
            }
        }, null, true)
    }

    // Only shows the empty state. The activity stays open.
    private fun exitPage() {
        showEmpty()
    }

    // Confirming the dialog and skipping its verification both continue to the payment page.
    override fun onPayConfirmed() {
        openPaymentPage(mOrderDetailEntity!!)
    }

    override fun onCancel() {
        requireActivity().finish()
    }

    override fun onVerifySkipped() {
        openPaymentPage(mOrderDetailEntity!!)
    }
}
