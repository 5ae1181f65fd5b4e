/*
 * Shows the screen that follows a completed payment. It picks the title, hint and main button text
 * from the order passed in the arguments, and sends follow-up actions (printing a receipt, adding
 * a subscription, opening a member order, splitting achievements, signing, starting a new order)
 * to other pages. refreshButtons copies four parcelable arguments into fields, both during
 * listener setup and whenever the fragment becomes visible. The click handlers read those fields.
 * The view-contract overrides at the top only forward to their super implementations. A JS engine
 * on the printer network service is started in initListener and released in onDestroy.
 */
package com.youzan.meiye.pay.ui

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.youzan.cashier.support.DeviceManager
import com.youzan.cashier.support.PrinterManager
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.base.router.PageRouter
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.business.pay.callback.RefreshCallback
import com.youzan.meiye.business.pay.mvp.PayContract
import com.youzan.meiye.business.pay.prepay.PrepayPresenter
import com.youzan.meiye.commonapi.model.GetCommonQrCodeResult
import com.youzan.meiye.core.fragment.MvpBaseFragment
import com.youzan.meiye.core.router.Modules
import com.youzan.meiye.core.print.PrintHelper
import com.youzan.meiye.core.widget.dialog.OrderPrintDialog
import com.youzan.meiye.orderapi.model.achievement.AchievementItemEntity
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity
import com.youzan.meiye.orderapi.model.repay.DebtOrderEntity
import com.youzan.meiye.orderapi.model.repay.RepayOrderEntity
import com.youzan.meiye.pay.R
import com.youzan.meiye.pay.ui.widget.achievement.AchievementSplitFragment
import com.youzan.meiye.payapi.model.CheckPayResult
import com.youzan.meiye.payapi.model.CostCardAccountEntity
import com.youzan.meiye.payapi.model.PayChannelsEntity
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.router.Router
import kotlinx.android.synthetic.main.fragment_pay_success.*

class PaySuccessFragment : MvpBaseFragment(), PayContract.View2 {

    // The order whose type flags (verify ticket, create card, recharge card, recharge rule, cash)
    // decide the button text, the routing and the printing; it is read from the
    // "source_order_detail" argument.
    private var sourceOrderDetail: OrderDetailEntity? = null
    // Only realPay is read from this order, as the amount in cents shown in the title.
    private var orderDetail: OrderDetailEntity? = null
    // This order and debtOrder are passed unchanged to PrintHelper, together with
    // sourceOrderDetail, for both the receipt preview and the print.
    private var repayOrder: RepayOrderEntity? = null
    private var debtOrder: DebtOrderEntity? = null

    // Holds the most recent AchievementSplitFragment; each tap on the achievement button replaces
    // it.
    private var achievementWidget: AchievementSplitFragment? = null

    override fun showProgress() {
        super.showProgress()
    }

    override fun showQrCode(qrCodeResult: GetCommonQrCodeResult) {
        super.showQrCode(qrCodeResult)
    }

    override fun showPayResult(checkPayResult: CheckPayResult) {
        super.showPayResult(checkPayResult)
    }

    override fun showPayChannels(entity: PayChannelsEntity?) {
        super.showPayChannels(entity)
    }

    // Kotlin needs the qualified super<PayContract.View2> here because more than one supertype
    // supplies showError, so an unqualified call would be ambiguous.
    override fun showError(msg: String) {
        super<PayContract.View2>.showError(msg)
    }

    override fun showPayResults(checkPayResults: List<CheckPayResult>) {
        super.showPayResults(checkPayResults)
    }

    override fun hideProgress() {
        super.hideProgress()
    }

    override fun showEmpty() {
        super.showEmpty()
    }

    override fun showRetry() {
        super.showRetry()
    }

    override fun showMessage(msg: String) {
        super.showMessage(msg)
    }

    override fun showPrepayAccounts(list: List<PrepayAccountEntity>?) {
        super.showPrepayAccounts(list)
    }

    override fun setRefreshing(refreshing: Boolean) {
        super.setRefreshing(refreshing)
    }

    override fun showCostCards(list: List<CostCardAccountEntity>?) {
        super.showCostCards(list)
    }

    override fun setLoadingEnabled(enable: Boolean) {
        super.setLoadingEnabled(enable)
    }

    override fun showAchievements(data: List<AchievementItemEntity>) {
        super.showAchievements(data)
    }

    override fun onPaySuccess() {
        super.onPaySuccess()
    }

    override fun onPayFailed() {
        super.onPayFailed()
    }

    override fun onRecharged() {
        super.onRecharged()
    }

    override fun onClose() {
        super.onClose()
    }

    // refreshButtons casts this presenter to PayContract.Presenter<*> so that it can call
    // refresh().
    override fun createPresenter(): PayContract.Presenter<IView> = PrepayPresenter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_pay_success
    }

    override fun initData() {

    }

    override fun initListener() {

        tv_print_sale_slip.setOnClickListener {
            checkPrinterAndPrint()
        }

        // The click is tracked before the dialog opens, because openAddSubscribeDialog finishes
        // the activity.
        tv_add_subscribe.setOnClickListener {
            AnalyticsFacade.getInstance().trackViewClick(tv_add_subscribe, "p_subscribe_add_from_pay_success")
            openAddSubscribeDialog()
        }

        pay_success_btn_create_member_order.setOnClickListener {
            openMemberOrderPage()
        }

        pay_success_btn_achievement.setOnClickListener {
            showAchievementDialog()
        }

        pay_success_btn_signature.setOnClickListener {
            openSignaturePage()
        }

        pay_success_btn_create.setOnClickListener {
            openCreateOrderPage()
        }

        // The visibility of the print and subscribe buttons is left to PermissionManager rather
        // than set in this fragment.
        PermissionManager.setVisibilityByPerm(
            "",
            tv_print_sale_slip
        )

        PermissionManager.setVisibilityByPerm(
            "",
            tv_add_subscribe
        )

        // Runs once at setup so the texts match the arguments; setUserVisibleHint repeats it
        // later.
        refreshButtons()
        // The department short URL from the account store is handed to the printer service's idle
        // JS engine setup.
        val deptShortUrl = MeiyeAccount.get().store.getDepartmentNonNull().deptShortUrl
        PrinterManager.networkService
                .initJsEngineOnIdle(requireContext(), deptShortUrl)

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Refreshes again each time the fragment becomes visible, so the buttons reflect the
        // current arguments.
        if (isVisibleToUser) {
            refreshButtons()
        }
    }

    fun setLoading(isLoading: Boolean) {

    }

    private fun refreshButtons() {
        val arguments = requireArgs()
        // The fields are overwritten on every call, so the later click handlers see whatever the
        // arguments held at the last refresh.
        orderDetail = arguments.getParcelable("order_detail")
        sourceOrderDetail = arguments.getParcelable("source_order_detail")
        debtOrder = arguments.getParcelable("debt_order_detail")
        repayOrder = arguments.getParcelable("repay_order_detail")
        val order = orderDetail
        val sourceOrder = sourceOrderDetail
        // If either order argument is missing, nothing below runs, and the buttons keep their
        // layout state. The fields have still been assigned, which is why the click handlers check
        // sourceOrderDetail for null themselves.
        if (order == null || sourceOrder == null) {
            return
        }
        // The safe-call chain means a missing extInfo or buyerSignature does not compare equal to
        // true, so the signature button is hidden.
        val tvSign = pay_success_btn_signature
        // 是否可以显示电子签名
        if (sourceOrder.orderState == 40
                && sourceOrder.extInfo?.buyerSignature?.isNeedSignature == true) {
            tvSign.visibility = View.VISIBLE
        } else {
            tvSign.visibility = View.GONE
        }

        var tvHint: TextView  = tv_success_hint
        var tvTitle: TextView = tv_big_title
        var tvBtn: TextView = pay_success_btn_create


        // A null realPay is treated as 0 in both checks below.
        val needPay = order.realPay

        // The verify-ticket case is checked before the amount, so such orders never show the
        // amount title.
        if (sourceOrder.isVerifyTicketOrder) { // 核销券码
            tvHint.visibility = View.GONE
            tvTitle.setText(R.string.pay_verify_ticket_success)
            tvBtn.setText(R.string.pay_verify_ticket_new)
        } else {
            // Example: a realPay of null or 0 takes this branch, while a realPay of 1999 goes to
            // the else branch and the title becomes AmountUtil.centsToYuanWithUnit(1999).
            if ((needPay ?: 0L) <= 0L) {
                // 实收为0,展示支付成功文案
                tvHint.visibility = View.GONE
                // The create-card and recharge-card flags are checked before the recharge-rule
                // flag, so an order carrying both gets the card texts.
                if (sourceOrder.isCreateCardOrder || sourceOrder.isRechargeCard) { // 办卡/充值
                    tvTitle.setText(R.string.pay_banka_success_msg)
                    tvBtn.setText(R.string.pay_banka_success_btn)
                } else if (sourceOrder.isRechargeRule) {
                    tvTitle.setText(R.string.pay_recharge_rule_success_msg)
                    tvBtn.setText(R.string.pay_recharge_rule_success_btn)
                } else {
                    tvTitle.setText(R.string.pay_success_msg)
                    tvBtn.setText(R.string.pay_success_btn_create)
                }
            } else {
                // 有收款,文案
                tvHint.visibility = View.VISIBLE
                tvTitle.text = AmountUtil.centsToYuanWithUnit(needPay ?: 0L)
                // Only in the paid branch does a cash order get its own button text; in the
                // zero-amount branch it falls through to the default text.
                tvBtn.text = when {
                    sourceOrder.isCreateCardOrder || sourceOrder.isRechargeCard -> getString(R.string.pay_banka_success_btn)
                    sourceOrder.isRechargeRule -> getString(R.string.pay_recharge_rule_success_btn)
                    sourceOrder.isCashOrder -> getString(R.string.pay_gathering_success_btn)
                    else -> getString(R.string.pay_success_btn_create)
                }
            }
        }

        // 显示开卡按钮
        val btnCreateMemberOrder = pay_success_btn_create_member_order
        // The button is hidden first. Only create-card or recharge orders hand its visibility to
        // PermissionManager; every other order keeps it hidden.
        btnCreateMemberOrder.visibility = View.GONE
        if (sourceOrder.isCreateCardOrder) {
            PermissionManager.setVisibilityByPerm(
                "", btnCreateMemberOrder)
        }else if(sourceOrder.isRechargeOrder){
            PermissionManager.setVisibilityByPerm(
                "", btnCreateMemberOrder)
        }

        val btnAchievement = pay_success_btn_achievement
        // The button is hidden at the start of every refresh.
        btnAchievement.visibility = View.GONE

        // 可修改绩效,并且存在技师或销售人员时刷新
        if (sourceOrder.canModifyAchievement() && hasTechnicianOrSaleMan()) {
            (presenter as PayContract.Presenter<*>).refresh()
        }
    }

    private fun checkPrinterAndPrint() {
        // Nothing happens until refreshButtons has stored a source order.
        if (sourceOrderDetail == null) {
            return
        }

        val devices = DeviceManager.getInstance().getDevices(8)
        // An empty device list from DeviceManager opens the disconnect dialog instead of printing.
        if (devices.isEmpty()) {
            showPrinterDisconnectDialog()
        } else {
            printSaleSlip()
        }
    }

    // The member number is added only when it is non-empty. The activity is finished in every
    // case, including when there is no source order and nothing is opened.
    private fun openAddSubscribeDialog() {
        if (sourceOrderDetail != null) {
            val routerBuilder = Router.RouterBuilder(this)
            val memberNo = sourceOrderDetail?.buyer?.memberNo
            if (!memberNo.isNullOrEmpty()) {
                routerBuilder.withExtras(Bundle().apply { putString("add_subscribe_param_member_no", memberNo) })
            }
            routerBuilder.build()
                .go("//subscribe/add_subscribe_dialog")
        }
        activity?.finish()
    }

    // The bundle is filled only when the buyer has a non-empty mobile. In that case a fresh
    // OrderDetailEntity carries just that buyer, plus the buyer's YZ_UID; otherwise the page opens
    // with an empty bundle.
    private fun openMemberOrderPage() {
        var bundle: Bundle = Bundle()
        if (sourceOrderDetail != null) {
            if (sourceOrderDetail!!.buyer != null) {
                if (sourceOrderDetail!!.buyer!!.mobile != null && sourceOrderDetail!!.buyer!!.mobile!!.isNotEmpty()) {
                    var buyer: OrderBuyerEntity = sourceOrderDetail!!.buyer!!
                    val entity = OrderDetailEntity()
                    entity.buyer = buyer
                    bundle.putLong("YZ_UID", buyer.yzUid)
                    bundle.putParcelable("order_entity", entity)
                }
            }
        }
        // Navigation happens whether or not the bundle was filled, and the activity is then
        // finished.
        PageRouter.navigate(Modules.Home.CASHIERDESK.KAIDAN_URL, bundle)
        activity?.finish()
    }

    private fun showAchievementDialog() {
        // The order number is passed as the deduct number; a null or empty number makes the tap do
        // nothing.
        val deductNo: String? = sourceOrderDetail?.orderNo
        if (!deductNo.isNullOrEmpty()) {
            achievementWidget = AchievementSplitFragment.newInstance(requireActivity(), deductNo , object : RefreshCallback { override fun onRefresh() {
                // After the achievement widget reports a refresh, the button is disabled and its
                // text is set to the hint colour.
                pay_success_btn_achievement.setEnabled(false)
                pay_success_btn_achievement.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_hint))
            } })
        }
    }

    private fun openSignaturePage() {
        if (sourceOrderDetail != null) {
            val extra = Bundle()
            // The signature page receives the full source order and a fixed entrance tag.
            extra.putParcelable("order_detail", sourceOrderDetail)
            extra.putString("EntranceWhere", "CASHIER_DESK_PAY_SUCCESS")
            Router.RouterBuilder(requireContext()).extras(extra).build()
                .go("//pay/sinature")
        }
    }

    private fun openCreateOrderPage() {
        if (sourceOrderDetail != null) {
            // The checks run in this order: card, recharge rule, cash, verify ticket, then the
            // default order page. The first matching flag picks the route.
            if (sourceOrderDetail!!.isCreateCardOrder || sourceOrderDetail!!.isRechargeCard) { // 办卡/充值
                PageRouter.navigate(Modules.Home.CASHIERDESK.BANKA_URL, null)
            } else if (sourceOrderDetail!!.isRechargeRule) {
                PageRouter.navigate(Modules.Home.CASHIERDESK.RECHARGE_URL, null)
            } else if (sourceOrderDetail!!.isCashOrder) {
                PageRouter.navigate(Modules.Home.CASHIERDESK.CASHIER_URL, null)
            } else if (sourceOrderDetail!!.isVerifyTicketOrder) {
                Router.RouterBuilder(this).build().go("//kaidan/verify_ticket")
            } else {
                PageRouter.navigate(Modules.Home.CASHIERDESK.KAIDAN_URL, null)
            }
            // 跟踪再次开单行为
            if (sourceOrderDetail!!.buyer != null && !sourceOrderDetail!!.buyer!!.isMember()) {
                AnalyticsFacade.getInstance().trackViewClick(pay_success_btn_create, "p_kaidan_from_pay_new_order")
            } else {
                AnalyticsFacade.getInstance().trackViewClick(pay_success_btn_create, "p_kaidan_from_pay_member_again")
            }
        }
        // The activity is finished even when there is no source order and no page was opened.
        activity?.finish()
    }

    private fun showPrinterDisconnectDialog() {
        // Only the positive button has a handler, which opens the device main page; the negative
        // button passes null.
        DialogUtil.showConfirm(requireContext(),
                getString(R.string.tip),
                getString(R.string.device_printer_disconnect_tip),
                getString(R.string.device_manage_setting),
                getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    val params = Bundle()
                    params.putBoolean("EXTRA_NEED_CLOSE", true)
                    Router.RouterBuilder(requireContext()).build().go("//device/main")
                }, null,
                true)
    }

    private fun printSaleSlip() {
        val tvPrintSaleSlip = tv_print_sale_slip
        // The print button is disabled while the receipt dialog is open, so it cannot open a
        // second dialog. Both onSubmit and onCancel enable it again.
        tvPrintSaleSlip.isEnabled = false
        PrintHelper.showReceipt(requireActivity(), sourceOrderDetail, debtOrder, repayOrder, object: OrderPrintDialog.OrderPrintListener{
            override fun onSubmit() {
                AnalyticsFacade.getInstance().trackViewClick(tv_print_sale_slip, "p_pay_print")
                val tvPrintSaleSlip = tv_print_sale_slip
                tvPrintSaleSlip.isEnabled = true
                // Printing starts only after the user submits the receipt dialog, and the outcome
                // is reported solely through the success and failure analytics events.
                PrintHelper.printOrder(requireActivity(), sourceOrderDetail, debtOrder, repayOrder, false,true,object: PrintHelper.Callback{
                    override fun onSuccess() {
                        AnalyticsFacade.getInstance().trackViewClick(tv_print_sale_slip, "p_pay_print_success")
                    }

                    override fun onFailure() {
                        AnalyticsFacade.getInstance().trackViewClick(tv_print_sale_slip, "p_pay_print_failed")
                    }
                })
            }

            override fun onCancel() {
                val tvPrintSaleSlip = tv_print_sale_slip
                tvPrintSaleSlip.isEnabled = true
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the JS runtime that initListener started on the printer network service.
        PrinterManager.networkService.releaseJsRuntime()
    }

    private fun hasTechnicianOrSaleMan(): Boolean {
        // Returns true as soon as any order item has a technician or salesman. A null source order
        // or null item list gives false.
        sourceOrderDetail?.let {
            return it.orderItems?.find {
                it.hasTechnician() || it.hasSaleMan()
            } != null
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
