/*
 * Drives the card-opening cart screen. It binds the card item, gifts, remark, coupon and points
 * rows to a KaikaViewModel shared through the parent fragment, and sends save, cash and repay
 * orders through a SaveOrderViewModel. An order is loaded from the arguments, with an order number
 * taking priority over a detail entity; failing both, an empty detail is loaded, and a successful
 * init redraws every row and clears those arguments. Edits arrive through row listeners,
 * sub-fragments opened with openFragment, and RxBus intents for picked cards and sellers, and each
 * one changes the view model, whose live data redraw the rows. Save results lead to the pay page
 * only on the cash path, and points errors reset the points deduction.
 */
package com.youzan.meiye.kaidan.car

import com.youzan.meiye.kaidan.base.onYzClickWithTrigger

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.business.order.SaveOrderViewModel
import com.youzan.meiye.business.order.builder.BaseOrderBuilderViewModel
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.commonapi.model.setting.PointsDeductionSetting
import com.youzan.meiye.core.aop.ShopValidChecker
import com.youzan.meiye.core.constants.choice.ChoiceEventNames
import com.youzan.meiye.core.helper.RepaySettingHelper
import com.youzan.meiye.core.model.subscribe.ChoiceSellerFilter
import com.youzan.meiye.core.widget.coupon.CouponCallback
import com.youzan.meiye.core.widget.dialog.RepayDialogFragment
import com.youzan.meiye.kaidan.KaidanConstants
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.car.widget.banka.RechargeCardItemLayout
import com.youzan.meiye.kaidan.car.widget.kaidan.CarCommonItemLayout
import com.youzan.meiye.kaidan.car.widget.order.CarGiftLayout
import com.youzan.meiye.kaidan.kaika.ui.KaiKaCardDialogFragment
import com.youzan.meiye.kaidan.keyboard.NumberKeyboardFactory
import com.youzan.meiye.kaidan.operate.KaiKaItemEditFragment
import com.youzan.meiye.kaidan.operate.OrderPointFragment
import com.youzan.meiye.kaidan.operate.OrderRemarkFragment
import com.youzan.meiye.kaidan.operate.ServiceGiftPickFragment
import com.youzan.meiye.kaidan.ui.dialog.ChoiceCouponFragment
import com.youzan.meiye.kaidan.viewmodel.banka.KaikaViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.orderapi.model.create.OrderSaveResult
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.repay.RepayOrderResultEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.router.Router
import kotlinx.android.synthetic.main.fragment_car_list.*
import kotlinx.android.synthetic.main.layout_car_content_kaika.*
import kotlinx.android.synthetic.main.layout_car_order_promotion.*
import rx.Subscription
import rx.functions.Action1

/**
 * 开单车版【开卡】开卡 - 购物车页面
 */
class KaiKaCarFragment : BaseCarFragment() {

    /**
     * Scoped to the parent fragment and assigned in initCarViewModels. Every listener and observer
     * reads it, so initCarViewModels must run before any of them fires.
     */
    private lateinit var mKaikaViewModel: KaikaViewModel
    /**
     * Fragment-scoped view model that submits save and repay requests. Its result live data are
     * observed in initCarViewModels.
     */
    private lateinit var mSaveOrderViewModel: SaveOrderViewModel
    /**
     * Holds the single RxBus subscription for seller picks. It is also added to
     * compositeSubscription, and it is cut when the card row is redrawn or the page is hidden, so
     * the next seller click subscribes afresh.
     */
    private var intentSubscription: Subscription? = null
    /**
     * Last points setting handed in by the container. It is reapplied after each successful order
     * init and set back to null when the server reports points not open or a changed ratio.
     */
    private var pointsDeductionSetting: PointsDeductionSetting? = null
    /**
     * Set by the bottom buttons just before submitting: true for the cash button, false for save.
     * The save-result observer opens the pay page only when it is true.
     */
    private var isCashMode = true

    override fun getContentLayoutId(): Int = R.layout.layout_car_content_kaika

    override fun getPromotionLayoutId(): Int = R.layout.layout_car_order_promotion

    override fun getOrderButtonText(): String = getString(R.string.cashier_work_car_btn_repay)

    override fun getSaveButtonText(): String = getString(R.string.save)

    /**
     * The view models are created before any listener is wired, since every listener and the
     * intent subscription below read them.
     */
    override fun initViews() {
        super.initViews()
        initCarViewModels()
        subscribeEditIntents()

        time_card_item.setListener(object : CarCommonItemLayout.CarCommonItemActionListener {
            override fun onDeleteClick(model: OrderItemEntity) {
                // Removing the card resets the whole order, because the card rows only ever show
                // the view model's last item.
                resetOrder()
                AnalyticsFacade.getInstance()
                    .trackViewClick(time_card_item, "p_car_remove_order_item", hashMapOf("type" to ""))
            }

            override fun onNumClick(model: OrderItemEntity, attchedView: View) {
                showQuantityKeyboard(model, attchedView)
            }

            override fun onAccountDeleteClick(model: OrderItemEntity) {
                KaiKaCardDialogFragment.show(requireActivity(), model.itemAlias, false)
                AnalyticsFacade.getInstance().trackViewClick(time_card_item, "p_kaika_goto_detail")
            }
        })

        time_card_item.onYzClickWithTrigger {
            // Publishes the shown item as the selected one in the shared view model and highlights
            // the row before opening the editor. onVisibilityChanged undoes both when the cart is
            // hidden.
            mKaikaViewModel.selectedItemLiveData.setValue(mKaikaViewModel.getLastItem())
            time_card_item.isSelected = true
            openFragment(KaiKaItemEditFragment::class.java, Bundle())
        }

        recharge_card_item.setListener(object : RechargeCardItemLayout.RechargeCardItemListener {
            override fun onItemClick(model: OrderItemEntity) {
                // Removing the recharge card resets the whole order, the same as deleting a time
                // card.
                resetOrder()
                AnalyticsFacade.getInstance().trackViewClick(recharge_card_item, "p_car_remove_order_item", hashMapOf("type" to ""))
            }

            override fun onItemSelected(model: OrderItemEntity) {
                KaiKaCardDialogFragment.show(requireActivity(), model.itemAlias, false)
                AnalyticsFacade.getInstance().trackViewClick(recharge_card_item, "p_kaika_goto_detail")
            }

            override fun onSellerClick(model: OrderItemEntity) {
                // The seller subscription starts before navigating so the intent posted by the
                // choice dialog is caught. It returns at once if a subscription is still active.
                subscribeSellerChanges()
                val bundle = Bundle()
                bundle.putInt("choice_type", 8)
                val saler = model.salesmen
                // Existing salesmen, when present, are passed to the dialog as its preselection.
                // With none, the bundle carries only the choice type.
                if (!saler.isNullOrEmpty()) {
                    val choiceSellerFilter = ChoiceSellerFilter()
                    choiceSellerFilter.selectedData = OrderItemMapper.toStaffEntities(saler)
                    bundle.putParcelable("choice_seller_params", choiceSellerFilter)
                }
                Router.RouterBuilder(requireContext())
                    .withBundle(bundle)
                    .build()
                    .navigate("//order/choice_dialog")
            }
        })

        view_car_gift.setListener(object : CarGiftLayout.GiftSelectListener {
            override fun onDelete(item: OrderGiftItemEntity) {
                // The row is redrawn from the view model's list after addGiftItem, so what it
                // shows always comes from the view model.
                mKaikaViewModel.addGiftItem(item)
                view_car_gift.setGiftItemData(mKaikaViewModel.giftItems)
                //使用监听回调，数据传到activity
                passDataToContainer(null)
            }
        })

        view_car_gift.onYzClickWithTrigger {
            val bundle = Bundle()
            // A null gift list is sent as an empty list, so the picker always receives a list. The
            // cast requires the view model's list to be an ArrayList.
            bundle.putParcelableArrayList(
                "order_gift_list",
                (mKaikaViewModel.giftItems
                    ?: ArrayList<OrderGiftItemEntity>()) as ArrayList<OrderGiftItemEntity>
            )
            openFragment(ServiceGiftPickFragment::class.java, bundle)
        }

        view_car_remark.onYzClickWithTrigger {
            val bundle = Bundle()
            // The current note is handed to the remark editor as its starting text.
            bundle.putString("order_remark", mKaikaViewModel.orderNote)
            openFragment(OrderRemarkFragment::class.java, bundle)
        }

        view_order_coupon.onYzClickWithTrigger {
            passDataToContainer(null)
            val memberId = mKaikaViewModel.memberId
            val info = mKaikaViewModel.appliedCoupon
            // The coupon that is already applied is passed as the preselection. The coupon picked,
            // possibly null, is stored through setCoupon.
            ChoiceCouponFragment.show(
                activity,
                memberId,
                0L,
                object : CouponCallback {
                    override fun onCouponSelected(info: CouponInfo?) {
                        mKaikaViewModel.setCoupon(info)
                    }
                },
                info
            )
        }

        view_order_points.onYzClickWithTrigger {
            // The points editor gets the order total as its base price and discountAmount as the
            // locked points.
            val lockedPoints = mKaikaViewModel.discountAmount
            val price = mKaikaViewModel.totalAmount
            val bundle = Bundle()
            bundle.putLong("EXTRA_PARAM_BASE_PRICE", price)
            bundle.putLong("EXTRA_PARAM_LOCKED_POINTS", lockedPoints)
            openFragment(OrderPointFragment::class.java, bundle)
        }
    }

    override fun initData() {
        super.initData()
        // An order carried in the arguments wins. An empty order is loaded only when the arguments
        // hold neither an order number nor a detail entity.
        if (!loadOrderFromArgs(args)) {
            reloadData()
        }
    }

    override fun onRetry() {
        super.onRetry()
        // Retrying repeats only the argument load. If the arguments were already cleared, it loads
        // nothing.
        loadOrderFromArgs(args)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The arguments are checked again each time the page becomes visible. clearOrderArgs
            // runs after a successful init, which keeps an order that is already loaded from
            // loading twice.
            loadOrderFromArgs(args)
        } else {
            // Leaving the page drops any pending seller-pick subscription.
            intentSubscription?.unsubscribe()
        }
    }

    fun reloadData() {
        hideLoading()
        // Runs on first load without arguments and after each save or repay result, so the cart
        // starts empty again.
        mKaikaViewModel.loadEmptyDetail()
    }

    override fun trackClearCarClick() {
        AnalyticsFacade.getInstance()
            .trackViewClick(view?.findViewById<TextView>(R.id.tv_clear_car), "p_car_clear_all", hashMapOf("type" to ""))
    }

    override fun createBottomCallback(): BaseCarFragment.CarButtonListener {
        return object : BaseCarFragment.CarButtonListener {
            override fun onGreyLineClick() {
                AnalyticsFacade.getInstance()
                    .trackViewClick(view?.findViewById<TextView>(R.id.tv_bottom_grey_line), "p_car_btn_repay")
                // The checks run in this order, and the first one that fails shows its toast and
                // stops: a consume account is present, permission is missing, no save entity can
                // be built, or the usable amount is zero or negative.
                if (mKaikaViewModel.hasConsumeAccount()) {
                    ToastUtil.show(R.string.kaidan_repay_disable_by_consume_account_tips)
                    return
                }
                if (!PermissionManager.checkPerm("")) {
                    ToastUtil.show(R.string.kaidan_perm_to_pay_disable_tips)
                    return
                }
                val entity = buildSaveEntity() ?: return
                // For example, a usableAmount of 0 stops at the toast below and no dialog appears,
                // while 5000 opens the repay dialog with 5000 as its total.
                val totalPrice = mKaikaViewModel.usableAmount
                if (totalPrice <= 0) {
                    ToastUtil.show(R.string.banka_repay_toast_zero_price)
                    return
                } else {
                    var dialog: RepayDialogFragment? = null
                    // The dialog is referenced inside its own callback, so it is declared first
                    // and assigned here. The callback submits with the price the user entered and
                    // dismisses the dialog when submitRepayOrder returns true.
                    dialog = RepayDialogFragment.newInstance(totalPrice, object : Action1<Long> {
                        override fun call(curPayPrice: Long?) {
                            val rst = submitRepayOrder(curPayPrice, entity)
                            if (rst) {
                                dialog?.dismiss()
                            }
                        }
                    }, true)
                    dialog?.show(fragmentManager, "banka_repay_dialog_fragment")
                    AnalyticsFacade.getInstance().trackViewClick(
                        view?.findViewById<TextView>(R.id.tv_bottom_grey_line), "p_pay_source", "type", "debt_open"
                    )
                }
            }

            override fun onRedLineClick() {
                // The mode is set before submitOrder because the save-result observer reads it
                // later and, for a plain save, skips the pay page.
                isCashMode = false
                submitOrder()
                AnalyticsFacade.getInstance()
                    .trackViewClick(view?.findViewById<TextView>(R.id.tv_bottom_red_line), "p_car_btn_save", hashMapOf("type" to ""))
            }

            override fun onCashClick() {
                // Cash mode makes the save-result observer open the pay page with the new order
                // number.
                isCashMode = true
                AnalyticsFacade.getInstance().trackViewClick(
                    view?.findViewById<TextView>(R.id.tv_bottom_cash), "p_pay_source", "type", "open"
                )
                submitOrder()
            }
        }
    }

    override fun createMemberCallback(): BaseCarFragment.CarDataListener {
        return object : BaseCarFragment.CarDataListener {
            override fun setMember(entity: MemberListEntity?) {
                // Each data callback forwards to the view model; the gift and remark callbacks
                // also redraw their rows directly.
                mKaikaViewModel.setMember(entity)
            }

            override fun setGiftItems(list: ArrayList<OrderGiftItemEntity>?) {
                mKaikaViewModel.setGiftItems(list)
                view_car_gift.setGiftItemData(mKaikaViewModel.giftItems)
            }

            override fun setRemark(remark: String) {
                mKaikaViewModel.setOrderNote(remark)
                view_car_remark.setText(mKaikaViewModel.orderNote)
            }

            override fun updatePointsDeduction(couponId: Long, giftCardId: Long) {
                mKaikaViewModel.updatePoints(couponId, giftCardId)
            }

            override fun setPointsDeductionSetting(setting: PointsDeductionSetting?) {
                // Kept so that initResult can reapply it after the next order is loaded.
                pointsDeductionSetting = setting
                mKaikaViewModel.applyPointsSetting(setting)
            }
        }
    }

    override fun getPromotionCallback(): BaseCarFragment.CarIntentListener {
        return KaiKaCarFragmentDelegate()
    }

    override fun onResume() {
        super.onResume()
        // The grey line's visibility is recomputed on each resume from the repay setting and the
        // permission check.
        refreshRepayVisibility()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // When the cart is hidden, any selected card item is cleared from the shared live data and
        // the row loses its highlight.
        if (!visible && mKaikaViewModel.selectedItemLiveData.value != null) {
            mKaikaViewModel.selectedItemLiveData.setValue(null)
            time_card_item.isSelected = false
        }
    }

    fun onReloadRequested() {
        refreshGiftView()
    }

    private fun initCarViewModels() {
        mSaveOrderViewModel = getViewModel(SaveOrderViewModel::class.java)
        // A save result resets the cart. Only a cash submit then goes on to the pay page with the
        // new order number.
        mSaveOrderViewModel.saveResult.observe(this, Observer<OrderSaveResult> { result ->
            if (result != null) {
                reloadData()
                if (isCashMode) {
                    val bundle = Bundle()
                    bundle.putString("order_no", result.orderNo)
                    Router.RouterBuilder(context!!).withBundle(bundle).build().navigate("//pay/pay")
                }
            }
        })
        // A repay result always resets the cart and opens the pay page with the trade order
        // number.
        mSaveOrderViewModel.repayResult.observe(this, Observer<RepayOrderResultEntity> {
            it?.let {
                reloadData()
                val bundle = Bundle()
                bundle.putString("order_no", it.tradeOrderNo)
                Router.RouterBuilder(context!!).withBundle(bundle).build().navigate("//pay/pay")
            }
        })
        mSaveOrderViewModel.saveResultForRepay.observe(this, Observer<OrderSaveResult> {
            // When the repay-path save reports a non-empty order number, that order is cancelled
            // through the view model.
            if (!TextUtils.isEmpty(it?.orderNo)) {
                mKaikaViewModel.cancelOrder(it?.orderNo!!)
            }
        })
        mSaveOrderViewModel.pointsNotOpenError.observe(this, Observer<NetException> {
            // Every points error zeroes the points deduction. The not-open and ratio-changed cases
            // also drop the stored setting, so it is not reapplied, and reset the save state.
            mKaikaViewModel.updatePoints(0L, 0L)
            pointsDeductionSetting = null
            resetSaveState()
        })
        mSaveOrderViewModel.noNeedForOrderError.observe(this, Observer<NetException> {
            mKaikaViewModel.updatePoints(0L, 0L)
        })
        mSaveOrderViewModel.pointsNotEnoughError.observe(this, Observer<NetException> {
            mKaikaViewModel.updatePoints(0L, 0L)
        })
        mSaveOrderViewModel.pointsRatioChangedError.observe(this, Observer<NetException> {
            mKaikaViewModel.updatePoints(0L, 0L)
            pointsDeductionSetting = null
            resetSaveState()
        })

        // Scoped to the parent fragment, which must exist at this point, so anything else scoped
        // to that parent reaches the same view model instance.
        mKaikaViewModel = getFragmentViewModel(KaikaViewModel::class.java, parentFragment!!)
        mKaikaViewModel.initResult.observe(this, Observer<BaseOrderBuilderViewModel.InitViewResult> {
            hideLoading()
            if (it?.isSuccess == true) {
                // The stored points setting is reapplied to the newly loaded order before the
                // views are redrawn. The arguments are then cleared so later visibility changes do
                // not reload them.
                mKaikaViewModel.applyPointsSetting(pointsDeductionSetting)
                refreshAll()
                clearOrderArgs()
            } else {
                showNetErrorWithMargin()
            }
        })
        // An update redraws only the promotion rows, while an item change redraws the card row as
        // well.
        mKaikaViewModel.updatedLiveData.observe(this, Observer<Boolean> {
            refreshPromotionViews()
        })
        mKaikaViewModel.itemsLiveData.observe(this, Observer<List<OrderItemEntity>> {
            refreshTimeCardLayout()
            refreshPromotionViews()
        })
    }

    private fun subscribeEditIntents() {
        compositeSubscription.add(
            RxBus.getInstance().observeIntents().subscribe({ intent ->
                if (intent?.action == KaidanConstants.EventHolder.choiceCardItem) {
                    val orderItem = intent.getParcelableExtra<OrderItemEntity>(KaidanConstants.ExtraKeys.choiceCardItem)
                    val rightInfo = intent.getParcelableExtra<CreateOrderWithRightInfo>(KaidanConstants.ExtraKeys.choiceCardRightInfo)
                    if (orderItem != null) {
                        mKaikaViewModel.createOrder(orderItem, rightInfo)
                    }
                }
            }, { it.printStackTrace() })
        )
    }

    private fun refreshRepayVisibility() {
        val view = requireView().findViewById<TextView>(R.id.tv_bottom_grey_line)
        val visibility =
            if (RepaySettingHelper.isRepayEnabled() && PermissionManager.checkPerm("")) View.VISIBLE else View.INVISIBLE
        view.visibility = visibility
    }

    private fun loadOrderFromArgs(bundle: Bundle): Boolean {
        refreshRepayVisibility()
        var loaded = false
        val orderNo = bundle.getString("order_no")
        val detail = bundle.getParcelable<OrderDetailEntity>("order_entity")
        // The returned flag tells initData whether it must fall back to an empty order.
        when {
            !orderNo.isNullOrEmpty() -> {
                mKaikaViewModel.loadOrderByNo(orderNo!!)
                loaded = true
            }
            detail != null -> {
                mKaikaViewModel.loadDetail(detail)
                loaded = true
            }
            else -> {
                loaded = false
            }
        }
        return loaded
    }

    private fun clearOrderArgs() {
        // Called only after a successful init, so a failed load leaves the arguments in place for
        // onRetry.
        args.remove("order_entity")
        args.remove("order_no")
    }

    private fun subscribeSellerChanges() {
        // Returns early while a subscription is active, so repeated seller clicks never stack
        // listeners.
        if (intentSubscription?.isUnsubscribed == false) {
            return
        }
        intentSubscription =
            RxBus.getInstance().observeIntents().subscribe(b@{
                when (it?.action) {
                    ChoiceEventNames.ChoiceEvents.choiceNewSellerAction -> {
                        // Only new-seller intents are handled. The picked list, possibly null, is
                        // handed to updateStaffs.
                        val newStaffs: ArrayList<StaffEntity>? = it?.getParcelableArrayListExtra("choice_result_new_seller")
                        updateStaffs(newStaffs)
                    }
                }
            }, { it.printStackTrace() })
        compositeSubscription.add(intentSubscription)
    }

    private fun submitRepayOrder(curPayPrice: Long?, entity: OrderSaveEntity): Boolean {
        // The first item decides the order type: itemType 4 gives 2, and any other value gives 1.
        // The entity must hold at least one item.
        val orderType = if (entity.orderItems[0].itemType == 4) 2 else 1
        // The repay is submitted only once the shop check calls back as valid. The method returns
        // true whatever the check decides.
        ShopValidChecker.checkShopValid(context, object : ShopValidChecker.ShopValidCallback {
            override fun onShopValid() {
                mSaveOrderViewModel.submitRepay(orderType, entity, mKaikaViewModel.coupon, curPayPrice!!)
            }
        });
        return true
    }

    private fun submitOrder() {
        // When the view model returns no entity, nothing is submitted.
        val entity = buildSaveEntity()
        if (entity != null) {
            val orderType = if (entity.orderItems[0].itemType == 4) 2 else 1
            ShopValidChecker.checkShopValid(context, object : ShopValidChecker.ShopValidCallback {
                override fun onShopValid() {
                    mSaveOrderViewModel.submitOrder(orderType, entity, mKaikaViewModel.coupon)
                }
            });
        }
    }

    private fun buildSaveEntity(): OrderSaveEntity? {
        // The text typed in the member row is passed to the view model, which builds the entity or
        // returns null.
        return mKaikaViewModel.buildSaveEntity(layout_order_member.getEditTextInput())
    }

    private fun updateStaffs(newStaffs: List<StaffEntity>?) {
        mKaikaViewModel.setStaffs(newStaffs)
    }

    private fun showQuantityKeyboard(entity: OrderItemEntity, view: View) {
        passDataToContainer(null)
        // The keyboard starts from the current quantity and is limited by the item's remaining
        // right count.
        val remain = mKaikaViewModel.getRightRemain(entity)
        val dialog = NumberKeyboardFactory.createLimitedNumberKeyboard(context!!, "" + entity.num, remain, Action1<String> {
            // The typed text goes through AmountUtil.yuanToCentsFloor. A result of zero or below
            // leaves the quantity unchanged and shows the minimum toast.
            val num = AmountUtil.yuanToCentsFloor(it).toInt()
            if (num > 0) {
                mKaikaViewModel.updateItemQuantity(entity, num)
            }else{
                ToastUtil.show(R.string.kaidan_numberkeyboard_item_num_min_toast)
            }
        })
        dialog.setShowDirection(2)
        dialog.setAttachView(view)
        dialog.show()
    }

    override fun resetOrder() {
        mKaikaViewModel.resetOrder()
        passDataToContainer(null)
    }

    private fun refreshAll() {
        // Redraws every row from the view model after an order loads: member, gifts and remark
        // first, then the card and promotion rows.
        layout_order_member.setMemberData(mKaikaViewModel.buyer)
        view_car_gift.setGiftItemData(mKaikaViewModel.giftItems)
        view_car_remark.setText(mKaikaViewModel.orderNote)

        refreshTimeCardLayout()

        refreshPromotionViews()
        refreshGiftView()
    }

    private fun refreshGiftView() {
        view_car_gift.refreshVisibility()
    }

    private fun refreshTimeCardLayout() {
        // Any pending seller subscription is dropped whenever the card row is redrawn. The next
        // seller click subscribes again.
        intentSubscription?.unsubscribe()
        val orderItem = mKaikaViewModel.getLastItem()
        // Only the last item is shown. itemType 4 uses the recharge row, 2 or 3 use the time-card
        // row, and any other value or no item hides both rows.
        if (orderItem != null && orderItem.itemType == 4) {
            time_card_item.visibility = View.GONE
            recharge_card_item.visibility = View.VISIBLE
            recharge_card_item.setLayoutDataByEntity(orderItem)
            recharge_card_item.updateSellerState()
        } else if ((orderItem != null && orderItem.itemType == 2)
            || (orderItem != null && orderItem.itemType == 3)
        ) {
            time_card_item.visibility = View.VISIBLE
            recharge_card_item.visibility = View.GONE
            var cName = ""
            val consumeAccountNo = orderItem.consumeAccountNo
            // With no consume account number, the row is bound with an empty name.
            if (!TextUtils.isEmpty(consumeAccountNo)) {
                cName = mKaikaViewModel.queryConsumeAccount(consumeAccountNo!!).accountName ?: ""
            }
            time_card_item.bindData(orderItem, cName)
            // The row is highlighted only when this item equals the one selected for editing.
            time_card_item.isSelected = orderItem == mKaikaViewModel.selectedItemLiveData.value
        } else {
            time_card_item.visibility = View.GONE
            recharge_card_item.visibility = View.GONE
        }
    }

    private fun refreshPromotionViews() {
        // The cash button shows the usable amount. The grey line takes the disabled background
        // while a consume account is on the order, matching the early return in onGreyLineClick.
        setCashButtonText(mKaikaViewModel.usableAmount)

        requireView().findViewById<TextView>(R.id.tv_bottom_grey_line).setBackgroundResource(
            if (mKaikaViewModel.hasConsumeAccount()) R.drawable.cashier_btn_cancel_disablel
            else R.drawable.cashier_btn_cancel
        )

        val orderItem = mKaikaViewModel.getLastItem()
        // For itemType 4, both coupon and points shadow rows are hidden and no promotion is drawn.
        if (orderItem != null && orderItem.itemType == 4) {
            view_order_coupon_shadow.visibility = View.GONE
            view_order_points_shadow.visibility = View.GONE
        } else {
            view_order_coupon_shadow.visibility = View.VISIBLE
            view_order_points_shadow.visibility = View.VISIBLE
            val memberId = mKaikaViewModel.memberId
            val deduction = mKaikaViewModel.pointsDeduction
            // The deduction's result code picks the points display. -30 shows zero, disabled, with
            // the shadow hidden; -20 shows zero, disabled; -10 shows the mixed-pay hint; code 1
            // with a positive amount shows the limit.
            if (deduction.resultCode == -30) {
                view_order_points.showPoints(0L, false)
                view_order_points_shadow.visibility = View.GONE
            } else if (deduction.resultCode == -20) {
                view_order_points.showPoints(0L, false)
                view_order_points_shadow.visibility = View.VISIBLE
            } else if (deduction.resultCode == -10) {
                view_order_points.showHint(getString(R.string.kaidan_order_promotion_disable_mutil_pay))
                view_order_points_shadow.visibility = View.VISIBLE
            } else if (deduction.resultCode == 1 && deduction.amount > 0) {
                view_order_points.showDeduction(deduction.limit)
                view_order_points_shadow.visibility = View.VISIBLE
            } else {
                // In the fallback, points are enabled only for a member id above 0, so an id of 0
                // gets a disabled row. The value shown is discountAmount plus getCurrentPoints().
                val enabled = memberId > 0
                val points = mKaikaViewModel.discountAmount
                view_order_points.showPoints(points + getCurrentPoints(), enabled)
                view_order_points_shadow.visibility = View.VISIBLE
            }

            val couponPromotion = mKaikaViewModel.discountInfo
            // The coupon row gets the member id, whether a coupon is applied, and the view model's
            // discount info.
            view_order_coupon.update(memberId, mKaikaViewModel.appliedCoupon != null, couponPromotion)
        }
    }
}
