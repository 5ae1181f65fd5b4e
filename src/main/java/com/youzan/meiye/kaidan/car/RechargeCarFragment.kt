/*
 * Runs a recharge order panel: it shows RechargeViewModel data in the car views, sends user edits
 * back into that view model, and submits the order through SaveOrderViewModel. On start, and each
 * time the page becomes visible, it tries to load an existing order from the fragment arguments,
 * first by order number and then by a parcelled detail; if neither is there it resets to an empty
 * order. After a load succeeds it restores any parcelled account, redraws, and removes those
 * argument keys so later visibility changes don't load again. The selected account is shared with
 * the parent fragment through RechargeShareViewModel, and choice dialogs report back as RxBus
 * intents.
 */
package com.youzan.meiye.kaidan.car

import com.youzan.meiye.kaidan.base.onYzClickWithTrigger

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.business.order.SaveOrderViewModel
import com.youzan.meiye.commonapi.model.setting.PointsDeductionSetting
import com.youzan.meiye.core.aop.ShopValidChecker
import com.youzan.meiye.core.constants.choice.ChoiceEventNames
import com.youzan.meiye.core.helper.ShopSettingStore
import com.youzan.meiye.core.model.subscribe.ChoiceSellerFilter
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.car.widget.order.CarGiftLayout
import com.youzan.meiye.kaidan.operate.OrderRemarkFragment
import com.youzan.meiye.kaidan.operate.ServiceGiftPickFragment
import com.youzan.meiye.kaidan.viewmodel.recharge.RechargeShareViewModel
import com.youzan.meiye.kaidan.viewmodel.recharge.RechargeViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity
import com.youzan.meiye.orderapi.rechargeOrder.model.RechargeRuleEntity
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.router.Router
import kotlinx.android.synthetic.main.fragment_car_list.*
import kotlinx.android.synthetic.main.layout_car_content_recharge.*
import rx.Subscription
import rx.functions.Action1

/**
 * 充值面板
 */
class RechargeCarFragment : BaseCarFragment() {
    /**
     * Assigned only in initCarViewModels, so that must have run before any view listener, callback
     * or initData reads these fields, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var rechargeViewModel: RechargeViewModel
    private lateinit var saveOrderViewModel: SaveOrderViewModel
    private lateinit var rechargeShareViewModel: RechargeShareViewModel

    /**
     * One subscription shared by the account-rule and seller dialogs; opening either one drops the
     * other's pending listener.
     */
    private var subscription: Subscription? = null
    /**
     * Set by submitOrder just before submitting and read by the save observer, so it decides
     * between the toast and the payment screen.
     */
    private var saving = false

    private fun initCarViewModels() {
        rechargeViewModel = getViewModel(RechargeViewModel::class.java)
        // Item changes only redraw the rule, staff and account rows, not the member, gift or
        // remark views.
        rechargeViewModel.itemLiveData.observe(this, Observer {
            refreshRuleViews()
        })
        // A null result counts as a failure and shows the network error view.
        rechargeViewModel.initResult.observe(this, Observer { result ->
            hideLoading()
            if (result?.isSuccess == true) {
                // Order matters: the account must be read from the arguments before
                // clearOrderExtras removes the RECHARGE_ACCOUNT key, and refreshViews needs the
                // restored account to show it.
                restoreAccount(getArgs())
                refreshViews()
                clearOrderExtras()
            } else {
                showNetErrorWithMargin()
            }
        })

        saveOrderViewModel = getViewModel(SaveOrderViewModel::class.java)
        // Both branches reset the panel first; a plain save shows a toast, while checkout passes
        // the new order number to the pay route.
        saveOrderViewModel.saveResult.observe(this, Observer { result ->
            resetOrder()
            if (saving) {
                ToastUtil.show(R.string.service_ongoing_detail_save_success)
            } else {
                val bundle = Bundle()
                bundle.putString("order_no", result?.orderNo)
                // context!! throws if the result arrives after the fragment has detached.
                Router.RouterBuilder(context!!)
                        .withBundle(bundle).build()
                        .navigate("//pay/pay")
            }
        })

        // Scoped to the parent fragment, so this panel must be hosted inside one; the parent and
        // its other children see the same account.
        rechargeShareViewModel = getFragmentViewModel(RechargeShareViewModel::class.java, parentFragment!!)
        // Every account change, including the null sent by the remove button, is passed to the
        // view model; null clears the account.
        rechargeShareViewModel.accountLiveData.observe(this, Observer { entity ->
            rechargeViewModel.selectAccount(entity)
        })
    }

    override
    fun initViewEvents() {
        super.initViewEvents()
        initCarViewModels()

        view_car_gift.onYzClickWithTrigger {
            val bundle = Bundle()
            val list = (rechargeViewModel.giftItems ?: arrayListOf()) as ArrayList<OrderGiftItemEntity>
            bundle.putParcelableArrayList("order_gift_list", list)
            replaceFragment(ServiceGiftPickFragment::class.java, bundle)
        }

        view_car_remark.onYzClickWithTrigger {
            val bundle = Bundle()
            bundle.putString("order_remark", rechargeViewModel.orderNote)
            replaceFragment(OrderRemarkFragment::class.java, bundle)
        }

        view_car_staff.onYzClickWithTrigger {
            openSellerChoice()
        }
        view_car_rule_choose.onYzClickWithTrigger {
            openAccountChoice()
        }
        // Removing an account goes through the shared view model rather than straight to
        // RechargeViewModel, so the parent sees the removal too; the observer above then clears it
        // locally.
        view_car_account.setListener(object : Action1<PrepayAccountEntity> {
            override fun call(entity: PrepayAccountEntity?) {
                rechargeShareViewModel.updateAccount(null)
                AnalyticsFacade.getInstance().trackViewClick(view_car_account, "p_recharge_remove_account")
            }
        })
        // A typed recharge amount updates the cash button text and the view model together.
        view_car_rule_price.setListener(object : Action1<Long> {
            override fun call(amount: Long) {
                setCashButtonText(amount)
                rechargeViewModel.setRechargeAmount(amount)
            }
        })
        view_car_rule_gift.setListener(object : Action1<Long> {
            override fun call(amount: Long) {
                rechargeViewModel.setGiftAmount(amount)
            }
        })
        // Deleting a gift calls the view model, redraws the gift list from its result and tells
        // the container with a null payload.
        view_car_gift.setListener(object : CarGiftLayout.GiftSelectListener {
            override fun onDelete(item: OrderGiftItemEntity) {
                rechargeViewModel.addGiftItem(item)
                view_car_gift.setGiftItemData(rechargeViewModel.giftItems)
                passDataToContainer(null)
            }
        })
    }

    override
    fun initData() {
        super.initData()
        // The same upper limit is applied to both the recharge and the gift amount inputs.
        val maxAmount = 100000000L
        view_car_rule_price.setMaxAmount(maxAmount)
        view_car_rule_gift.setMaxAmount(maxAmount)

        // When the arguments hold no order to load, an empty order is loaded instead.
        if (!loadRechargeState(getArgs())) {
            resetOrder()
        }
    }

    /**
     * Hides the staff and rule rows outright; refreshRuleViews later decides their visibility
     * again from the loaded data.
     */
    override fun resetOrder() {
        hideLoading()
        rechargeViewModel.loadEmptyDetail()

        view_car_staff.visibility = View.GONE
        view_car_rule_gift.visibility = View.GONE
        view_car_rule_price.visibility = View.GONE
        view_car_rule_choose.visibility = View.GONE
    }

    override fun trackClearCarClick() {
        AnalyticsFacade.getInstance().trackViewClick(tv_clear_car, "p_car_clear_all", hashMapOf(
                "type" to "recharge"
        ))
    }

    override
    /**
     * Reloading on every show is cheap after a successful load, because clearOrderExtras has
     * removed the keys and loadRechargeState then returns false.
     */
    fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loadRechargeState(getArgs())
        }
    }

    override fun onGiftLayoutReset() {
        refreshGiftLayout()
    }

    private fun refreshViews() {
        layout_order_member.setMemberData(rechargeViewModel.buyer)
        view_car_gift.setGiftItemData(rechargeViewModel.giftItems)
        view_car_remark.setText(rechargeViewModel.orderNote)
        refreshRuleViews()
        refreshGiftLayout()
    }

    private fun refreshGiftLayout() {
        view_car_gift.refreshVisibility()
    }

    private fun refreshRuleViews() {
        // A member id of 0 or less means no buyer, so the price, gift and rule rows are hidden.
        val hasBuyer = rechargeViewModel.memberId > 0
        val visibility = if (hasBuyer) View.VISIBLE else View.GONE

        view_car_rule_gift.visibility = visibility
        view_car_rule_price.visibility = visibility
        view_car_rule_choose.visibility = visibility

        val orderItem = rechargeViewModel.getOrderItem()
        val registerAmount = orderItem.realPay
        // A missing gift amount counts as 0; zero amounts are passed as null so the field shows
        // empty rather than 0, e.g. realPay 0 leaves the price field blank.
        val presentAmount = rechargeViewModel.getGiftAmount() ?: 0L

        view_car_rule_gift.setAmount(if (presentAmount > 0) presentAmount else null)
        view_car_rule_price.setAmount(if (registerAmount > 0) registerAmount else null)
        view_car_staff.setText(orderItem.getSalesManNameStr(false))


        // With salesman assignment on, the staff row is editable and always shown once a buyer
        // exists; without a buyer, or with assignment off, it is shown only when salesmen are
        // already set, and when off it is read-only.
        if (ShopSettingStore.isOrderSalemanEnabled()) {
            view_car_staff.isEnabled = true
            view_car_staff.setArrowVisible(true)
            view_car_staff.visibility = if (hasBuyer) View.VISIBLE
            else {
                if (orderItem.salesmen.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        } else {
            view_car_staff.isEnabled = false
            view_car_staff.setArrowVisible(false)
            view_car_staff.visibility =
                    if (orderItem.salesmen.isNullOrEmpty()) View.GONE
                    else View.VISIBLE
        }

        // The account row appears only while the view model holds a prepay account.
        val prepayAccountEntity = rechargeViewModel.getPrepayAccount()
        view_car_account.accountEntity = prepayAccountEntity
        view_car_account.visibility =
                if (prepayAccountEntity != null) View.VISIBLE
                else View.GONE
    }

    /**
     * Removing these keys stops the same order or account from being loaded again on the next
     * visibility change or retry.
     */
    private fun clearOrderExtras() {
        getArgs().remove("order_no")
        getArgs().remove("order_entity")
        getArgs().remove("RECHARGE_ACCOUNT")
    }

    /**
     * 如果能够加载订单内容，返回true，同时会清空arg参数，下回再也不会加载了
     */
    private fun loadRechargeState(bundle: Bundle): Boolean {
        val orderNo = bundle.getString("order_no")
        val orderDetail = bundle.getParcelable<OrderDetailEntity>("order_entity")

        // The order number takes priority: when both keys are present, the parcelled detail is
        // ignored.
        return if (!TextUtils.isEmpty(orderNo)) {
            rechargeViewModel.loadOrderByNo(orderNo!!)
            true
        } else if (orderDetail != null) {
            rechargeViewModel.loadDetail(orderDetail)
            true
        } else {
            false
        }
    }

    private fun restoreAccount(bundle: Bundle) {
        // A missing account key leaves the current selection unchanged.
        val prepayAccountEntity = bundle.getParcelable<PrepayAccountEntity>("RECHARGE_ACCOUNT")
        if (prepayAccountEntity != null) {
            rechargeViewModel.selectAccount(prepayAccountEntity)
        }
    }

    /**
     * The argument keys are still present after a failed load, since they are only cleared on
     * success, so retrying reloads the same order.
     */
    override fun onRetry() {
        super.onRetry()
        loadRechargeState(getArgs())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun applyRechargeRule(entity: RechargeRuleEntity?) {
        // A null rule, or null fields, become 0, and a zero amount clears its field. Only the
        // views are set here; the view model is not told of the rule's amounts.
        val giftAmount = entity?.presentAmount ?: 0L
        val rechargeAmount = entity?.rechargeAmount ?: 0L

        view_car_rule_gift.setAmount(if (giftAmount > 0) giftAmount else null)
        view_car_rule_price.setAmount(if (rechargeAmount > 0) rechargeAmount else null)
    }

    private fun openAccountChoice() {
        // Unsubscribing first drops any listener still waiting from an earlier dialog, so a late
        // event can't be applied twice.
        subscription?.unsubscribe()
        subscription = RxBus.getInstance().observeIntents()
                .subscribe(object : Action1<Intent?> {
                    override fun call(intent: Intent?) {
                        // Only the recharge-rule action is handled; the listener unsubscribes
                        // itself after the first match, and other intents are ignored.
                        if (intent?.action == ChoiceEventNames.ChoiceEvents.choiceRechargeRuleAction) {
                            applyRechargeRule(intent?.getParcelableExtra("recharge_rule"))
                            subscription?.unsubscribe()
                        }
                    }
                }, Action1<Throwable> { })
        // Also added to the fragment's composite subscription, so it is released with the others
        // if no result ever arrives.
        compositeSubscription.add(subscription)

        val bundle = Bundle().apply {
            putInt("choice_type", 10)
            // The current account number is sent to the dialog; it is null when no account is
            // selected.
            putString("recharge_account_no", view_car_account?.accountEntity?.accountNo)
        }
        Router.RouterBuilder(requireContext())
                .withBundle(bundle).build()
                .navigate("//order/choice_dialog")
    }

    private fun openSellerChoice() {
        subscription?.unsubscribe()

        subscription = RxBus.getInstance().observeIntents()
                .subscribe(object : Action1<Intent?> {
                    override fun call(intent: Intent?) {
                        if (intent?.action == ChoiceEventNames.ChoiceEvents.choiceNewSellerAction) {
                            // intent!! is safe here because the action check has already matched a
                            // non-null intent.
                            rechargeViewModel.selectStaff(intent!!.getParcelableArrayListExtra(
                                    "choice_result_new_seller"))
                            subscription?.unsubscribe()
                        }
                    }
                }, Action1<Throwable> { })
        compositeSubscription.add(subscription)

        // Already chosen salesmen are passed as a preselection filter; with none, the dialog opens
        // with no filter.
        val salesManList = rechargeViewModel.getSalesmen()

        val bundle = Bundle().apply {
            putInt("choice_type", 8)

            if (!salesManList.isNullOrEmpty()) {
                val impl = ChoiceSellerFilter().apply {
                    selectedData = OrderItemMapper.toStaffEntities(salesManList)
                }
                putParcelable("choice_seller_params", impl)
            }
        }
        Router.RouterBuilder(requireContext())
                .withBundle(bundle).build()
                .navigate("//order/choice_dialog")
    }

    private fun getOrderSaveEntity(): OrderSaveEntity? {
        return rechargeViewModel.checkoutOrderSave()
    }

    private fun submitOrder(isSaving: Boolean) {
        // The flag is stored even if checkout returns null and nothing is submitted.
        saving = isSaving

        // A null from checkoutOrderSave stops submission before the shop check.
        val saveEntity = getOrderSaveEntity() ?: return
        // The order is submitted only from the valid-shop callback; if the check fails, nothing is
        // sent.
        ShopValidChecker.checkShopValid(context, object : ShopValidChecker.ShopValidCallback {
            override fun onShopValid() {
                saveOrderViewModel.submitOrder(2, saveEntity, null)
            }
        })
    }

    override fun createBottomCallback(): BaseCarFragment.CarButtonListener {
        return object : BaseCarFragment.CarButtonListener {
            override fun onGreyLineClick() {
            }

            override fun onRedLineClick() {
                submitOrder(true)
                AnalyticsFacade.getInstance().trackViewClick(tv_bottom_red_line, "p_car_btn_save", hashMapOf(
                        "type" to "recharge"
                ))
            }

            override fun onCashClick() {
                submitOrder(false)
                AnalyticsFacade.getInstance().trackViewClick(tv_bottom_cash, "p_pay_source", "type", "recharge")
            }

        }
    }

    override fun createMemberCallback(): BaseCarFragment.CarDataListener {
        return object : BaseCarFragment.CarDataListener {
            override fun setMember(memberListEntity: MemberListEntity?) {
                rechargeViewModel.selectMember(memberListEntity)
            }

            /**
             * The gift view is redrawn from the view model's list rather than from the incoming
             * list.
             */
            override fun setGiftItems(giftList: ArrayList<OrderGiftItemEntity>?) {
                rechargeViewModel.setGiftItems(giftList)
                view_car_gift.setGiftItemData(rechargeViewModel.giftItems)
            }

            /**
             * The remark is set on both the view and the view model, so it survives the next
             * refreshViews.
             */
            override fun setRemark(remark: String) {
                view_car_remark.setText(remark)
                rechargeViewModel.setOrderNote(remark)
            }

            override fun updatePointsDeduction(catPrice: Long, weCharePrice: Long) {
            }

            override fun setPointsDeductionSetting(pointsDeductionSetting: PointsDeductionSetting?) {
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.layout_car_content_recharge

    fun getContentType(): Int = 0

    fun getOrderTypeName(): String = ""

    override fun getPromotionCallback(): BaseCarFragment.CarIntentListener? {
        return null
    }

    override fun getSaveButtonText(): String = getString(R.string.save)
}
