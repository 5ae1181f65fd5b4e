/*
 * Shows one order's details inside a split-pane host, loads them by the "orderNo" page argument,
 * and offers a bottom bar of actions: pay, repay debt, cancel, deliver, modify, edit achievement
 * and print. Loading goes through OrderDetailViewModel, whose orderLiveData observer stores the
 * entity in orderDetail and then redraws the layout, shipping block, buttons and signature view in
 * that order. Every action handler reads that stored orderDetail, so actions are no-ops or send
 * nulls until the first successful load. RxBus intents and visibility changes trigger reloads,
 * which are deferred through needsRefresh while the page is hidden. Most actions end in
 * finishOrBack, which closes the activity or pops the split host.
 */
package com.youzan.meiye.order.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.cashier.support.DeviceManager
import com.youzan.cashier.support.PrinterManager
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.HtmlUtils
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.FragmentClassProvider
import com.youzan.meiye.core.activity.AlphaActivity
import com.youzan.meiye.core.activity.AlphaMasterActivity
import com.youzan.meiye.core.constants.ServiceEventNames
import com.youzan.meiye.core.print.PrintHelper
import com.youzan.meiye.core.router.Modules
import com.youzan.meiye.core.widget.dialog.ImagePreviewDialog
import com.youzan.meiye.core.widget.dialog.OrderPrintDialog
import com.youzan.meiye.core.widget.dialog.RepayDialogFragment
import com.youzan.meiye.core.widget.layout.OrderDetailLayout
import com.youzan.meiye.order.R
import com.youzan.meiye.order.ui.widget.SignatureInfoView
import com.youzan.meiye.order.viewmodel.ExpressViewModel
import com.youzan.meiye.order.viewmodel.RepayOrderViewModel
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.model.repay.DebtOrderEntity
import com.youzan.meiye.orderapi.model.repay.RepayOrderResultEntity
import com.youzan.meiye.orderapi.viewmodel.OrderDetailViewModel
import com.youzan.meiye.payapi.PayConstants
import com.youzan.meiye.ui.item.OrderInfoItemView
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.router.Router
import com.youzan.splitfragment.fragment.BaseSplitFragment
import rx.functions.Action1

class OrderDetailFragment : BaseSplitFragment() {

    /**
     * Order number used for the most recent load; setUserVisibleHint compares it with the current
     * argument to detect that the page was reused for another order.
     */
    private var orderNo: String? = null

    /**
     * Latest non-null entity delivered by orderLiveData; stays null until the first load succeeds,
     * and a later null delivery leaves the previous value in place.
     */
    private var orderDetail: OrderDetailEntity? = null

    /**
     * Set by the debt LiveData when a repay is started, and passed to the receipt and print calls
     * alongside orderDetail.
     */
    private var debtOrder: DebtOrderEntity? = null

    /**
     * Set when a refresh broadcast arrives while the page is hidden; consumed and cleared on the
     * next visible transition.
     */
    private var needsRefresh: Boolean = false

    private lateinit var expressViewModel: ExpressViewModel

    private lateinit var repayOrderViewModel: RepayOrderViewModel

    /**
     * Scoped to the parent fragment when there is one, so sibling fragments under the same parent
     * get the same instance and its LiveData.
     */
    private lateinit var orderDetailViewModel: OrderDetailViewModel

    override fun getLayoutResId(): Int {
        return R.layout.order_detail_fragment
    }

    /**
     * Wires each bottom button to its action and records an analytics click event after the action
     * runs; all buttons exist in the layout, and their visibility is decided later by
     * updateBottomButtons.
     */
    protected override fun initClickListeners() {
        val btnPay = requireView().findViewById<TextView>(R.id.tv_bottom_pay)
        btnPay.setOnClickListener{
            openPayPage()
            AnalyticsFacade.getInstance().trackViewClick(requireView().findViewById<TextView>(R.id.tv_bottom_pay),
                    "p_pay_source", "type", "wait_pay")
        }

        val printBtn = requireView().findViewById<TextView>(R.id.tv_bottom_print)
        printBtn.setOnClickListener {
            printOrPromptPrinter()
            AnalyticsFacade.getInstance().trackViewClick(requireView().findViewById<TextView>(R.id.tv_bottom_print), "p_order_detail_print")
        }

        val repayBtn = requireView().findViewById<TextView>(R.id.tv_bottom_repay)
        repayBtn.setOnClickListener {
            repayDebt()
            AnalyticsFacade.getInstance().trackViewClick(requireView().findViewById<TextView>(R.id.tv_bottom_pay),
                    "p_pay_source", "type", "detail_repay")
        }

        val cancelBtn = requireView().findViewById<TextView>(R.id.tv_bottom_cancel)
        cancelBtn.setOnClickListener {
            confirmCancelOrder()
            AnalyticsFacade.getInstance().trackViewClick(requireView().findViewById<TextView>(R.id.tv_bottom_cancel),
                    "p_order_detail_close_order")
        }

        val btnDeliver = requireView().findViewById<TextView>(R.id.tv_bottom_express)
        btnDeliver.setOnClickListener {
            openDeliverPage()
            AnalyticsFacade.getInstance().trackViewClick(requireView().findViewById<TextView>(R.id.tv_bottom_express),
                    "p_order_detail_ship")
        }

        val tvBottomModifyOrder = requireView().findViewById<TextView>(R.id.tv_bottom_modify_order)
        tvBottomModifyOrder.setOnClickListener {
            openModifyPage()
            AnalyticsFacade.getInstance().trackViewClick(requireView().findViewById<TextView>(R.id.tv_bottom_modify_order),
                    "p_kaidan_from_order_detail")
        }

        val tvBottomModifyAchievement = requireView().findViewById<TextView>(R.id.tv_bottom_modify_achievement)
        tvBottomModifyAchievement.setOnClickListener{
            openAchievementPage()
        }
    }

    /**
     * setupViewModels must run before loadOrderDetail, because loadOrderDetail touches the
     * lateinit orderDetailViewModel and would throw if it were still unset.
     */
    protected override fun initData() {
        setupViewModels()
        observeBroadcasts()
        val dsu = MeiyeAccount.get().store.getDepartmentNonNull().deptShortUrl
        // Starts the printer script engine for the current department's short URL; onDestroy
        // releases the same runtime.
        PrinterManager.networkService.initJsEngineOnIdle(requireContext(), dsu)
        loadOrderDetail()
    }

    // 页面可见时,若有待刷新标记或订单号发生变化则重新加载
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Example: if order "A" was loaded and the arguments now hold "B", the else-branch
        // reloads; when needsRefresh is set, the reload happens regardless of the argument.
        if (isVisibleToUser) {
            if (needsRefresh) {
                needsRefresh = false
                loadOrderDetail()
            } else if (this.getPageArguments().containsKey("orderNo")
                    && !TextUtils.equals(this.orderNo, this.getPageArguments().getString("orderNo"))) {
                loadOrderDetail()
            }
        }
    }

    /**
     * Re-reads the order number from the page arguments on every call. When it is null or empty,
     * nothing is requested and no loading indicator is shown; the non-null assertion holds because
     * TextUtils.isEmpty treats null as empty.
     */
    fun loadOrderDetail() {
        orderNo = this.getPageArguments().getString("orderNo")
        if (!TextUtils.isEmpty(orderNo)) {
            showLoading()
            orderDetailViewModel.loadOrder(orderNo!!)
        }
    }

    /**
     * Creates the view models and registers every LiveData observer with this fragment as
     * lifecycle owner; results of the load, debt, repay, cancel and logistics requests all arrive
     * through these observers rather than as return values.
     */
    private fun setupViewModels() {
        expressViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity())).get(ExpressViewModel::class.java)
        repayOrderViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity())).get(RepayOrderViewModel::class.java)
        // Falls back to this fragment as the store owner when it is not nested.
        val orderDetailVmStoreOwner = parentFragment ?: this
        orderDetailViewModel = ViewModelProviders.of(orderDetailVmStoreOwner, BaseViewModel.ActivityViewModelFactory(requireActivity())).get(OrderDetailViewModel::class.java)

        // Logistics results from updateShipInfo's request replace the placeholder text in the info
        // row and force the shipping block visible; a null result leaves the placeholder.
        expressViewModel.logisticsLiveData.observe(this, Observer { logistics ->
            if (logistics != null) {
                requireView().findViewById<LinearLayout>(R.id.ship_layout).visibility = View.VISIBLE
                requireView().findViewById<OrderInfoItemView>(R.id.tv_logistics_info).setGuideLinePercent(0.2f)
                requireView().findViewById<OrderInfoItemView>(R.id.tv_logistics_info).setLeftCenterGravity(false)
                requireView().findViewById<OrderInfoItemView>(R.id.tv_logistics_info)
                        .setRightText(HtmlUtils.formatHtml(logistics.expressHtmlMessage))
            }
        })

        // Second step of the repay flow: repayDebt requests the debt, and its arrival stores it
        // for printing and opens the amount dialog.
        repayOrderViewModel.debtOrderLiveData.observe(this, Observer { debt: DebtOrderEntity? ->
            this.debtOrder = debt
            showRepayDialog(debt)
        })

        // Last step of the repay flow: the repay result opens the pay page for the resulting trade
        // order.
        repayOrderViewModel.repayResultLiveData.observe(this, Observer { result: RepayOrderResultEntity? ->
            navigateToRepayResult(result)
        })

        // A null entity switches to the error view without clearing orderDetail. The field is
        // assigned before the update calls because updateShipInfo, updateBottomButtons and
        // bindSignatureInfo all read orderDetail rather than the observed value.
        orderDetailViewModel.orderLiveData.observe(this, Observer { orderEntity ->
            if (orderEntity == null) {
                showErrorView()
            } else {
                this.orderDetail = orderEntity
                hideLoading()
                requireView().findViewById<OrderDetailLayout>(R.id.order_detail_layout).setData(orderEntity, null, null)
                updateShipInfo()
                updateBottomButtons()
                this.bindSignatureInfo()
            }
        })

        // Only an explicit true closes the page; false or null leaves it open. The posted intent
        // also matches this fragment's own broadcast filter in observeBroadcasts.
        orderDetailViewModel.cancelResultLiveData.observe(this, Observer { canceled ->
            if (canceled == true) {
                RxBus.getInstance().post(Intent(ServiceEventNames.serviceDetailCancelSuccess))
                this.finishOrBack()
            }
        })
        // Re-applies the permission-based hiding of pay and repay whenever the account's
        // permission keys change, without reloading the order.
        MeiyeAccount.get().store.getPermKeysLiveData().observe(this, Observer { t ->
            refreshViewByBizPerm()
        })
    }

    /**
     * Binds the current orderDetail, so it has to be called again after every load, which the
     * order observer does.
     */
    private fun bindSignatureInfo() {
        val signInfo = requireView().findViewById<SignatureInfoView>(R.id.order_detail_signature_info)
        // Tapping sign opens the signature page with the full order parcel and an entrance marker;
        // tapping an existing signature image opens it in a preview dialog.
        signInfo.bind(orderDetail, object : SignatureInfoView.OnSignatureListener {
            override fun onSignClick() {
                val args = Bundle()
                args.putParcelable("order_detail", orderDetail)
                args.putString("EntranceWhere", "ORDER_DETAIL")
                Router.RouterBuilder(requireContext())
                        .setExtras(args)
                        .build()
                        .open("//pay/sinature")
            }

            override fun onSignedPicClick(url: String) {
                ImagePreviewDialog.show(requireContext(), url)
            }
        })
    }

    /**
     * Reloads on any of five intent actions; a null intent yields a null action and matches none.
     * When the page is not visible, the reload is deferred to setUserVisibleHint through
     * needsRefresh.
     */
    private fun observeBroadcasts() {
        this.getSubscriptions().add(RxBus.getInstance().observeIntents().subscribe(Action1<Intent?> { intent ->
            val action = intent?.action
            if (action == ServiceEventNames.serviceDetailUpdateSuccess
                    || action == ServiceEventNames.serviceListNeedUpdate
                    || action == ServiceEventNames.serviceDetailCancelSuccess
                    || action == PayConstants.PAY_SUCCESS
                    || action == "order_detail_refresh") {
                if (userVisibleHint) {
                    loadOrderDetail()
                } else {
                    needsRefresh = true
                }
            }
        }
        ))
    }

    /**
     * With no device returned for type 8, a confirm dialog offers to open device management
     * instead of printing; the positive action passes EXTRA_NEED_CLOSE as true to that screen.
     */
    private fun printOrPromptPrinter() {
        val printers = DeviceManager.getInstance().getDevices(8)
        if (printers.isEmpty()) {
            // 展示弹窗
            DialogUtil.showConfirmDialog(requireContext(), getString(R.string.tip), getString(R.string.device_printer_disconnect_tip),
                    getString(R.string.device_manage_setting), getString(R.string.cancel),
                    DialogInterface.OnClickListener { dialog, which ->
                        val intent = Router.buildIntent(requireContext(), "//device/main")
                        intent.putExtra("EXTRA_NEED_CLOSE", true)
                        startActivity(intent)
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }, null, true)

        } else {
            // 打印
            printOrder()
        }
    }

    /**
     * The print button stays disabled while the receipt dialog is open, and both dialog outcomes
     * enable it again; only submit actually sends the print job, with the same order and debt data
     * the preview showed.
     */
    private fun printOrder() {
        val printButton = requireView().findViewById<TextView>(R.id.tv_bottom_print)
        printButton.isEnabled = false

        PrintHelper.showReceipt(requireActivity(), this@OrderDetailFragment.orderDetail, this@OrderDetailFragment.debtOrder, null, object : OrderPrintDialog.OrderPrintListener {
            override fun onSubmit() {
                requireView().findViewById<TextView>(R.id.tv_bottom_print).isEnabled = true
                PrintHelper.printOrder(requireActivity(), orderDetail, debtOrder, null, false, true, CallbackStub())
            }

            override fun onCancel() {
                requireView().findViewById<TextView>(R.id.tv_bottom_print).isEnabled = true
            }
        })
    }

    /**
     * Fields missing from orderDetail go into the bundle as nulls; ship info is added only when
     * present.
     */
    private fun openDeliverPage() {
        val args = Bundle()
        args.putParcelableArrayList("order_consume_item", orderDetail?.orderItems)
        if (orderDetail?.shipInfo != null) {
            args.putParcelable("order_ship_info_entity", orderDetail!!.shipInfo)
        }
        args.putString("orderNo", orderDetail?.orderNo)
        AlphaActivity.launch(activity, OrderDeliverFragment::class.java, args, getString(R.string.close), getString(R.string.deliver))
    }

    /**
     * The confirmation calls cancelOrder only for a non-empty order number; the outcome arrives
     * through cancelResultLiveData, which closes the page on success.
     */
    private fun confirmCancelOrder() {
        val strTitle = resources.getString(R.string.order_cancel_dialog_title)
        DialogUtil.showConfirmDialog(requireActivity(), "", strTitle, this.getString(R.string.positive), this.getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    if (orderDetail?.orderNo?.isNotEmpty() == true) {
                        orderDetailViewModel.cancelOrder(orderDetail!!.orderNo)
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }, null, true)
    }

    /**
     * Closes this page whether or not the pay page was opened, so with an empty order number the
     * tap only closes the page.
     */
    private fun openPayPage() {
        if (orderDetail?.orderNo?.isNotEmpty() == true) {
            val args = Bundle()
            args.putString("order_no", orderDetail!!.orderNo)
            Router.RouterBuilder(requireContext())
                    .setExtras(args)
                    .build()
                    .open("//pay/pay")
        }
        finishOrBack()
    }

    /**
     * Starts the repay flow; the result comes back through debtOrderLiveData rather than a return
     * value.
     */
    private fun repayDebt() {
        if (orderDetail?.orderNo?.isNotEmpty() == true) {
            repayOrderViewModel.loadDebtOrder(orderDetail!!.orderNo)
        }
    }

    /**
     * A debt with a pending amount of zero or less shows no dialog, although the observer has
     * already stored it in debtOrder; the confirmed value goes to repayOrder with the debt's own
     * number.
     */
    private fun showRepayDialog(debt: DebtOrderEntity?) {
        if (debt != null && debt.pendingPayAmount > 0) {
            val amount = debt.pendingPayAmount
            RepayDialogFragment.newInstance(amount, Action1<Long?> { repayValue ->
                repayOrderViewModel.repayOrder(debt.debtNo, repayValue!!)
            }, false).show(fragmentManager, "order_detail_repay_dialog")
        }
    }

    /**
     * Like openPayPage, closes this page even when the result carries no trade order number.
     */
    private fun navigateToRepayResult(result: RepayOrderResultEntity?) {
        if (result?.tradeOrderNo?.isNotEmpty() == true) {
            val args = Bundle()
            args.putString("order_no", result.tradeOrderNo)
            Router.RouterBuilder(requireContext())
                    .setExtras(args)
                    .build()
                    .open("//pay/pay")
        }
        finishOrBack()
    }

    /**
     * Picks the cashier-desk route by order kind, checked in order, so an order flagged as both
     * goods and card goes to the goods route. Orders matching none of the kinds open nothing, but
     * the page still closes.
     */
    private fun openModifyPage() {
        if (orderDetail == null) return
        orderDetail!!.run {
            when {
                isGoodsOrder -> {
                    val goodsArgs = Bundle()
                    goodsArgs.putString("order_no", orderDetail!!.orderNo)
                    com.youzan.meiye.base.router.Router.navigate(Modules.Home.CASHIERDESK.KAIDAN_URL, goodsArgs)
                }
                isRechargeCard || isCreateCardOrder -> {
                    val cardArgs = Bundle()
                    cardArgs.putString("order_no", orderDetail!!.orderNo)
                    com.youzan.meiye.base.router.Router.navigate(Modules.Home.CASHIERDESK.BANKA_URL, cardArgs)
                }
                isRechargeRule -> {
                    val rechargeArgs = Bundle()
                    rechargeArgs.putString("order_no", orderDetail!!.orderNo)
                    com.youzan.meiye.base.router.Router.navigate(Modules.Home.CASHIERDESK.RECHARGE_URL, rechargeArgs)
                }
                isMemberRightOrder -> {
                    val rightArgs = Bundle()
                    rightArgs.putString("order_no", orderDetail!!.orderNo)
                    com.youzan.meiye.base.router.Router.navigate(Modules.Home.CASHIERDESK.COMBINATION_CARD_URL, rightArgs)
                }
                else -> {
                }
            }
        }
        finishOrBack()
    }

    /**
     * Opens the achievement page inside the split host instead of a new activity, and leaves this
     * page in place.
     */
    private fun openAchievementPage() {
        if (orderDetail?.orderNo?.isNotEmpty() == true) {
            val achieveArgs = Bundle()
            achieveArgs.putString("order_no", orderDetail!!.orderNo)
            getSplitHost().openFragment(FragmentClassProvider.getAchievementFragment(), achieveArgs)
        }
    }

    /**
     * Inside an AlphaMasterActivity the whole activity is finished; otherwise only this pane is
     * popped from the split host.
     */
    private fun finishOrBack() {
        if (activity is AlphaMasterActivity) {
            requireActivity().finish()
        } else {
            getSplitHost().popBack(null)
        }
    }

    /**
     * Rebuilds the bottom bar from scratch: everything is hidden, print is left to the permission
     * check, and then the order state enables at most the buttons its branch names. The when stops
     * at the first match, so an order where canModifyAchievement is true gets only the achievement
     * button even if its state is 30 or 31.
     */
    private fun updateBottomButtons() {
        requireView().findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
        //先全部隐藏,再开放权限
        requireView().findViewById<TextView>(R.id.tv_bottom_pay).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_bottom_repay).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_bottom_cancel).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_bottom_express).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_bottom_modify_order).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_bottom_modify_achievement).visibility = View.GONE
        PermissionManager.setVisibilityByPerm("", requireView().findViewById<TextView>(R.id.tv_bottom_print))

        if (orderDetail != null) {
            val payAmt: Any
            // A paid order shows totalPrice as stored, while an unpaid one shows the remaining
            // price converted from cents with AmountUtil.centsToYuanLong.
            if (orderDetail!!.isPaid()) {
                payAmt = orderDetail!!.totalPrice
            } else {
                payAmt = AmountUtil.centsToYuanLong(orderDetail!!.remainPayPrice)
            }
            var amtDesc = getString(R.string.order_detail_sum_pay, payAmt)
            orderDetail!!.run {
                when {
                    canModifyAchievement() -> PermissionManager.setVisibilityByPerm("", requireView().findViewById<TextView>(R.id.tv_bottom_modify_achievement))
                    // State 99 hides the whole bar, including print.
                    orderState == 99 ->
                        requireView().findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                    // State 31 replaces the amount text with the debt-repay wording and offers
                    // only repay.
                    orderState == 31 -> {
                        amtDesc = getString(R.string.order_detail_debt_repay_prefix, AmountUtil.centsToYuanLong(orderDetail!!.remainPayPrice))
                        PermissionManager.setVisibilityByPerm("", requireView().findViewById<TextView>(R.id.tv_bottom_repay))
                    }
                    // State 30 uses the wait-pay wording with the remaining amount, then decides
                    // cancel, modify and pay.
                    orderState == 30 -> {
                        amtDesc = getString(R.string.order_detail_wait_pay, AmountUtil.centsToYuanLong(orderDetail!!.remainPayPrice))
                        //拼团订单不允许用户取消
                        if (orderDetail!!.isTogetherOrder) {
                            requireView().findViewById<TextView>(R.id.tv_bottom_cancel).visibility = View.GONE
                        } else {
                            PermissionManager.setVisibilityByPerm("", requireView().findViewById<TextView>(R.id.tv_bottom_cancel))
                        }

                        //线上下单的开卡、充值、在线商品、拼团订单不展示修改和收款按钮
                        if (orderDetail!!.isFromOnLine) {
                            if (orderDetail!!.isCreateCardOrder()
                                    || orderDetail!!.isRechargeOrder()
                                    || orderDetail!!.isOnlineProductOrder()
                                    || orderDetail!!.isGroupOrder) {
                                // Exits only the run block, so refreshViewByBizPerm and the amount
                                // text below still run; these online orders keep the cancel button
                                // set above but get neither modify nor pay.
                                return@run
                            }
                        }

                        // A modifiable goods, recharge or card order and a modifiable member-right
                        // order get modify, other modifiable orders get pay, and an order that
                        // cannot be modified always gets pay.
                        if (orderDetail!!.isOrderCanModify) {
                            if (orderDetail!!.isGoodsOrder ||
                                    orderDetail!!.isRechargeOrder() ||
                                    orderDetail!!.isCreateCardOrder()) {
                                PermissionManager.setVisibilityByPerm("",  requireView().findViewById<TextView>(R.id.tv_bottom_modify_order))
                            } else if (!orderDetail!!.isMemberRightOrder) {
                                PermissionManager.setVisibilityByPerm("", requireView().findViewById<TextView>(R.id.tv_bottom_pay))
                            } else {
                                PermissionManager.setVisibilityByPerm("", requireView().findViewById<TextView>(R.id.tv_bottom_modify_order))
                            }
                        } else {
                            PermissionManager.setVisibilityByPerm("", requireView().findViewById<TextView>(R.id.tv_bottom_pay))
                        }
                    }
                    // State 32 offers delivery for every non-group order, and for group orders
                    // only when they are online product orders.
                    orderState == 32 -> {
                        //拼团订单中仅在线商品订单开放交付
                        if (orderDetail!!.isGroupOrder) {
                            if (orderDetail!!.isOnlineProductOrder) {
                                PermissionManager.setVisibilityByPerm("", requireView().findViewById<TextView>(R.id.tv_bottom_express))
                            }
                        } else {
                            PermissionManager.setVisibilityByPerm("", requireView().findViewById<TextView>(R.id.tv_bottom_express))
                        }
                    }
                    orderState == 34 -> {
                    }
                    orderState == 40 -> {
                    }
                    else -> {
                    }
                }
            }
            // Runs after the state branches so the permission check can hide pay or repay even
            // after a branch has just shown them.
            refreshViewByBizPerm()

            requireView().findViewById<TextView>(R.id.tv_amount).text = amtDesc
        }
    }

    /**
     * Passes an empty first callback and a second one that hides pay and repay; which callback
     * runs is decided inside PermissionManager.checkPerm.
     */
    private fun refreshViewByBizPerm() {
        PermissionManager.checkPerm("", { }, {
            requireView().findViewById<TextView>(R.id.tv_bottom_pay).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_bottom_repay).visibility = View.GONE
        })
    }

    /**
     * The shipping block is shown only for type 8 orders that carry ship info; every other case
     * reaches the final line and hides it.
     */
    private fun updateShipInfo() {
        if (orderDetail != null && orderDetail!!.type == 8) {
            if (orderDetail!!.shipInfo != null) {
                requireView().findViewById<LinearLayout>(R.id.ship_layout).visibility = View.VISIBLE
                requireView().findViewById<OrderInfoItemView>(R.id.tv_member_post_man).setRightText(orderDetail!!.shipInfo.userName)
                requireView().findViewById<OrderInfoItemView>(R.id.tv_member_post_phone).setRightText(orderDetail!!.shipInfo.mobileWithCountryCode)
                requireView().findViewById<OrderInfoItemView>(R.id.tv_member_post_address).setRightText(orderDetail!!.shipInfo.receiverAddress)

                // A useExpress of 0 hides the three logistics rows. Any other value shows the
                // number and company, sets the placeholder text, and asks expressViewModel for
                // tracking, whose observer later overwrites the placeholder.
                if (orderDetail!!.shipInfo.useExpress == 0) {
                    requireView().findViewById<OrderInfoItemView>(R.id.tv_logistics_no).visibility = View.GONE
                    requireView().findViewById<OrderInfoItemView>(R.id.tv_logistics_company).visibility = View.GONE
                    requireView().findViewById<OrderInfoItemView>(R.id.tv_logistics_info).visibility = View.GONE
                } else {
                    requireView().findViewById<OrderInfoItemView>(R.id.tv_logistics_no).visibility = View.VISIBLE
                    requireView().findViewById<OrderInfoItemView>(R.id.tv_logistics_company).visibility = View.VISIBLE
                    requireView().findViewById<OrderInfoItemView>(R.id.tv_logistics_info).visibility = View.VISIBLE
                    requireView().findViewById<OrderInfoItemView>(R.id.tv_logistics_no).setRightText(orderDetail!!.shipInfo.expressNo)
                    requireView().findViewById<OrderInfoItemView>(R.id.tv_logistics_company).setRightText(orderDetail!!.shipInfo.expressName)
                    // 物流情况 默认显示 暂无物流信息
                    // 根据物流公司 id 和物流单号拉取物流信息,拉取到后显示物流信息
                    requireView().findViewById<OrderInfoItemView>(R.id.tv_logistics_info).setRightText(
                            getString(R.string.logistics_empty))
                    val expressId = orderDetail!!.shipInfo.expressId
                    expressViewModel.loadLogistics(expressId, orderDetail!!.shipInfo.expressNo)
                }
                // Returning here keeps the final hide line from undoing the block that was just
                // shown.
                return
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ship_layout).visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with initJsEngineOnIdle in initData and releases the script runtime when the
        // fragment is destroyed.
        PrinterManager.networkService.releaseJsRuntime()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
