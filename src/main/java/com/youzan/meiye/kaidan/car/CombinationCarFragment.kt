/*
 * Shows a combination-card cart (order items, price, staff, time, remark and member) and submits
 * it as an order. Cart state lives in CombinationCardViewModel, scoped to the parent fragment.
 * Items chosen elsewhere arrive through the activity-scoped CombinationShareViewModel and are
 * added to that cart. Each emission of the item LiveData makes refreshSummary refill the list and
 * prices, and each finished load makes restoreFields copy the loaded order into the views. Saving
 * copies view state back into the view model, builds an OrderSaveEntity and submits it through
 * SaveOrderViewModel, whose result either shows a toast or opens the pay page.
 */
package com.youzan.meiye.kaidan.car

import com.youzan.meiye.kaidan.base.onYZClickWithTrigger

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.business.order.SaveOrderViewModel
import com.youzan.meiye.commonapi.model.setting.PointsDeductionSetting
import com.youzan.meiye.core.aop.ShopValidChecker
import com.youzan.meiye.core.constants.choice.ChoiceEventNames
import com.youzan.meiye.core.helper.ShopSettingStore
import com.youzan.meiye.core.model.subscribe.ChoiceSellerFilter
import com.youzan.meiye.core.widget.DateTimePickView
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.kaidan.keyboard.NumberKeyboardFactory
import com.youzan.meiye.kaidan.car.widget.combination.CombinationOrderItemLayout
import com.youzan.meiye.kaidan.operate.OrderRemarkFragment
import com.youzan.meiye.kaidan.viewmodel.combination.CombinationCardViewModel
import com.youzan.meiye.kaidan.viewmodel.combination.CombinationShareViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.SalesmenEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.router.Router
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_car_list.*
import kotlinx.android.synthetic.main.layout_car_combination_bottom_operate.*
import kotlinx.android.synthetic.main.layout_car_content_combination.*

import rx.Subscription
import rx.functions.Action1

/**
 * 组合物物品购物车展示页面。
 */
class CombinationCarFragment : BaseCarFragment() {

    private lateinit var saveOrderViewModel: SaveOrderViewModel
    private lateinit var combinationCardViewModel: CombinationCardViewModel
    private lateinit var combinationShareViewModel: CombinationShareViewModel
    /**
     * Holds the single live listener for the seller picker result; openSellerChoice replaces it on
     * every call.
     */
    private var sellerSubscription: Subscription? = null

    private val orderItemAdapter : OrderItemAdapter = OrderItemAdapter()
    /**
     * Set by saveAndSubmit before each submission and read when the save result arrives: true
     * means save only and show a toast, false means continue to the pay page.
     */
    private var pendingSave: Boolean = false


    /**
     * Must run before anything touches the lateinit view models, which is why initViews calls it
     * before loadOrderNo.
     */
    private fun bindViewModels() {
        saveOrderViewModel = getViewModel(SaveOrderViewModel::class.java)
        saveOrderViewModel.saveResult.observe(this, android.arch.lifecycle.Observer {
            // The cart is emptied on both paths, so a saved order never stays on screen.
            resetOrder()
            if (pendingSave) {
                ToastUtil.show(R.string.service_ongoing_detail_save_success)
            } else {
                val bundle = Bundle()
                bundle.putString("order_no", it?.orderNo)
                Router.RouterBuilder(context!!)
                        .withBundle(bundle)
                        .build()
                        .navigate("//pay/pay")
            }
        })
        // Scoped to the parent fragment, so this page shares that cart instance with whatever else
        // uses the parent's scope; the !! throws if the fragment has no parent.
        combinationCardViewModel = getFragmentViewModel<CombinationCardViewModel>(CombinationCardViewModel::class.java, parentFragment!!)
        combinationCardViewModel.getOrderItemsLiveData().observe(this, android.arch.lifecycle.Observer {
            refreshSummary()
        })
        combinationCardViewModel.initResult.observe(this, android.arch.lifecycle.Observer {
            hideLoading()
            if (it != null && it.isSuccess) {
                restoreFields()
                // Dropping order_no after a successful load keeps onPageShow and
                // setUserVisibleHint from reloading the same order each time the page reappears.
                clearOrderNoInternal()
            } else {
                showNetErrorWithMargin()
            }
        })
        combinationShareViewModel = obtainViewModel(CombinationShareViewModel::class.java, requireActivity())
        combinationShareViewModel.getItemLiveData().observe(this, android.arch.lifecycle.Observer {
            // Null emissions are ignored; each non-null item is appended to the shared cart.
            it?.let { combinationCardViewModel.addItem(it) }
        })
    }

    override fun initViews() {
        super.initViews()
        bindViewModels()

        view_car_staff.onYZClickWithTrigger {
            openSellerChoice()
        }

        view_car_price.setPriceChangeListener(Action1<String> { applyPriceChange(it) })
        view_car_price.mTrackHelper = (Action1<String> {
            AnalyticsFacade.getInstance().trackViewClick(view_car_price, "p_mix_card_operate_price", hashMapOf(Pair("type", it)))
        })

        // A picked time and the checkbox are kept mutually exclusive: a positive time unchecks the
        // box, and checking the box clears the picked time.
        view_car_time.setDatePickedListener(object : DateTimePickView.DatePickedListener {
            override fun onDatePicked(time: Long) {
                if (time > 0) {
                    view_car_time_check.isChecked = false
                }
            }

        })
        view_car_time_check.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                view_car_time.clearSelection()
            }
        }

        view_car_remark.onYZClickWithTrigger {
            val bundle = Bundle()
            bundle.putString("order_remark", view_car_remark.getText())
            openFragment(OrderRemarkFragment::class.java, bundle)
        }

        order_item_list.layoutManager = LinearLayoutManager(context)
        order_item_list.adapter = orderItemAdapter

        // With no order number in the arguments, the page starts from an empty cart instead.
        if (!loadOrderNo(getPageArguments())) {
            combinationCardViewModel.loadEmptyDetail()
        }
    }

    override fun refreshPermissionButton() {
        super.refreshPermissionButton()
        view_car_price.setEditing(PermissionManager.checkPerm(""))
    }

    fun getPageName(): String {
        return ""
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Becoming visible re-reads the arguments, so an order number handed over while hidden
            // is loaded then.
            loadOrderNo(getPageArguments())
        }
    }

    override fun onPageShow() {
        super.onPageShow()
        loadOrderNo(getPageArguments())
    }

    private fun clearOrderNoInternal() {
        getPageArguments().remove("order_no")
    }

    /**
     * Returns true only when a non-empty order_no was found and its load was started.
     */
    private fun loadOrderNo(bundle: Bundle): Boolean {
        val orderNo = bundle.getString("order_no")
        if (!TextUtils.isEmpty(orderNo)) {
            combinationCardViewModel.loadOrderByNo(orderNo!!)
            return true
        }
        return false
    }

    /**
     * Reverses buildSaveEntity's mapping: a cardNo of 1700 shows that time, 0 ticks the checkbox,
     * and null leaves both cleared, which the first two lines reset beforehand.
     */
    private fun restoreFields() {
        view_car_time.clearSelection()
        view_car_time_check.isChecked = false
        val cardNo = combinationCardViewModel.getCardNo()
        if ((cardNo ?: 0L) > 0L) {
            view_car_time.setDateTime(cardNo!!)
        } else if (cardNo != null) {
            view_car_time_check.isChecked = true
        }
        view_car_remark.setText(combinationCardViewModel.orderNote)
        layout_order_member.setMemberData(combinationCardViewModel.buyer)
        refreshSummary()
    }

    /**
     * Example: items with realPay 3000 and 2000 and a remaining amount of 500 give totalPrice 5000
     * and originalPrice 5500.
     */
    private fun refreshSummary() {
        var totalPrice = 0L
        val items = combinationCardViewModel.items
        for (item in items) {
            totalPrice += item.realPay
        }
        orderItemAdapter.clearData()
        orderItemAdapter.addData(items)

        val originalPrice = totalPrice + combinationCardViewModel.getRemainingAmount()

        view_car_price.setPrices(totalPrice, originalPrice)
        view_car_staff.setText(getSalesmanNames())
        // With the salesman setting on, the staff row is editable; with it off, it is read-only
        // and hidden only when no salesmen are set.
        if (ShopSettingStore.isOrderSalemanEnabled()) {
            view_car_staff.isEnabled = true
            view_car_staff.setArrowVisible(true)
            view_car_staff.visibility = View.VISIBLE
        } else {
            view_car_staff.isEnabled = false
            view_car_staff.setArrowVisible(false)
            view_car_staff.visibility = if (combinationCardViewModel.getSalesmen().isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun getSalesmanNames(): String {
        // A throwaway item is used only to reuse its salesman name formatting.
        val item = OrderItemEntity()
        item.salesmen = combinationCardViewModel.getSalesmen()
        return item.getSalesManNameStr(false)
    }

    private fun applyPriceChange(amount: String) {
        // The typed yuan string becomes cents before it reaches both the cash button and the cart.
        val inCents = AmountUtil.yuanToCents(amount)
        setCashButtonText(inCents)
        combinationCardViewModel.setAmount(inCents)
    }

    private fun removeOrderItem(entity: OrderItemEntity?) {
        entity?.let {
            combinationCardViewModel.removeItem(entity)
        }
    }

    /**
     * Each bind sets a fresh listener on the row layout, so deletions and count edits always
     * target the item currently bound there.
     */
    inner class OrderItemAdapter : TitanAdapter<OrderItemEntity>(R.layout.item_combination_order_item_list, ArrayList()) {
        override fun bindItemView(holder: ViewHolder, position: Int, orderItem: OrderItemEntity?) {
            super.bindItemView(holder, position, orderItem)
            val itemLayout = holder.getView(R.id.combination_view) as CombinationOrderItemLayout
            itemLayout.setOrderItemEntity(orderItem)
            itemLayout.setOnItemChangeListener(object : CombinationOrderItemLayout.CombinationItemActionListener {
                override fun onDeleteClick(item: OrderItemEntity) {
                    removeOrderItem(item)
                    AnalyticsFacade.getInstance().trackViewClick(itemLayout, "p_car_remove_order_item", hashMapOf(Pair("type", "mixcard")))
                }

                override fun onNumClick(item: OrderItemEntity, attchedView: View) {
                    showItemNumDialog(item, attchedView)
                    AnalyticsFacade.getInstance().trackViewClick(itemLayout, "p_mix_card_motify_item_num")
                }
            })
        }
    }

    private fun openSellerChoice() {
        // Dropping any earlier listener keeps a second picker result from being applied twice.
        sellerSubscription?.unsubscribe()
        sellerSubscription = RxBus.getInstance().observeIntents().subscribe(Action1<Intent> { intent ->
            if (intent?.action == ChoiceEventNames.ChoiceEvents.choiceNewSellerAction) {
                combinationCardViewModel.setStaffs(intent.getParcelableArrayListExtra<StaffEntity>("choice_result_new_seller"))
                // The subscription is one-shot and ends after the first matching seller result.
                sellerSubscription?.unsubscribe()
            }
        }, Action1<Throwable> {

        })
        compositeSubscription.add(sellerSubscription)
        var bundle = Bundle()
        val selected = combinationCardViewModel.getSalesmen()
        // The picker is preloaded with the current salesmen only when there are any.
        if (!selected.isNullOrEmpty()) {
            val filter = ChoiceSellerFilter()
            filter.selectedData = OrderItemMapper.toStaffEntities(selected)
            bundle.putParcelable("choice_seller_params", filter)
        }
        bundle.putInt("choice_type", 8)
        Router.RouterBuilder(requireContext())
                .withBundle(bundle)
                .build()
                .navigate("//order/choice_dialog")
    }

    private fun showItemNumDialog(item: OrderItemEntity, view: View) {
        passDataToContainer(null)
        // The item's remaining right amount from the cart is passed to the keyboard as its upper
        // limit.
        val maxRemain = combinationCardViewModel.getItemRightRemain(item)
        val dialog = NumberKeyboardFactory.createNumberKeyboard(context!!,
                item.num.toString(), maxRemain, Action1<String> {
            // The keyboard text goes through yuanToCentsFloor to an Int; zero or below is rejected
            // with a toast and the count stays unchanged.
            val num = AmountUtil.yuanToCentsFloor(it).toInt()
            if (num > 0) {
                combinationCardViewModel.setItemNum(item, num)
            } else {
                ToastUtil.show(R.string.kaidan_numberkeyboard_item_num_min_toast)
            }
        })
        dialog.setKeyboardPosition(2)
        dialog.setAnchor(view)
        dialog.show()
    }

    override fun getPromotionCallback(): BaseCarFragment.CarIntentListener? {
        return null
    }

    override fun createBottomCallback(): BaseCarFragment.CarButtonListener {
        return object : BaseCarFragment.CarButtonListener {
            override fun onGreyLineClick() {

            }

            override fun onRedLineClick() {
                // Save-only path: after the save the page resets and shows a toast instead of
                // opening payment.
                saveAndSubmit(true)
                AnalyticsFacade.getInstance().trackViewClick(tv_bottom_red_line, "p_car_btn_save", hashMapOf(Pair("type", "mixcard")))
            }

            override fun onCashClick() {
                // Payment path: the save result's order number is passed on to the pay page.
                saveAndSubmit(false)
                AnalyticsFacade.getInstance().trackViewClick(tv_bottom_cash, "p_pay_source", "type", "mix")
            }

        }
    }

    override fun createMemberCallback(): BaseCarFragment.CarDataListener {
        return object : BaseCarFragment.CarDataListener {
            override fun setPointsDeductionSetting(setting: PointsDeductionSetting?) {

            }

            override fun updatePointsDeduction(old: Long, new: Long) {

            }

            override fun setRemark(remark: String) {
                view_car_remark.setText(remark)
                combinationCardViewModel.setOrderNote(remark)
            }

            override fun setMember(entity: MemberListEntity?) {
                combinationCardViewModel.setMember(entity)
            }

            override fun setGiftItems(data: java.util.ArrayList<OrderGiftItemEntity>?) {
            }

        }
    }

    /**
     * Maps the time controls onto the cart's card number: a positive picked time is stored as is,
     * the ticked checkbox stores 0, and otherwise null is stored.
     */
    private fun buildSaveEntity(): OrderSaveEntity? {
        val dateTime = view_car_time.selectedTime
        if (dateTime > 0) {
            combinationCardViewModel.setCardNo(dateTime)
        } else {
            if (view_car_time_check.isChecked) {
                combinationCardViewModel.setCardNo(0)
            } else {
                combinationCardViewModel.setCardNo(null)
            }
        }
        val phone = layout_order_member.getEditTextInput()
        val price = view_car_price.getPriceString()
        // A null result means the cart could not produce an order, and saveAndSubmit then submits
        // nothing.
        return combinationCardViewModel.createOrderSaveEntity(phone, price)
    }

    private fun saveAndSubmit(cardMode: Boolean) {
        // Recorded before submitting so the saveResult observer knows which path to take once the
        // result arrives.
        pendingSave = cardMode
        val orderEntity = buildSaveEntity()
        if (orderEntity != null) {
            // Submission waits for the shop-validity callback; if that callback never fires, no
            // order is sent.
            ShopValidChecker.checkShopValid(context, object : ShopValidChecker.ShopValidCallback {
                override fun onShopValid() {
                    saveOrderViewModel.submitOrder(5, orderEntity, null)
                }
            })

        }
    }

    override fun resetOrder() {
        hideLoading()
        // Loading an empty detail fires initResult, whose success path then clears the views
        // through restoreFields.
        combinationCardViewModel.loadEmptyDetail()
    }

    override fun trackClearCarClick() {
        AnalyticsFacade.getInstance().trackViewClick(tv_clear_car, "p_car_clear_all", hashMapOf(Pair("type", "mixcard")))
    }

    override fun getContentLayoutId(): Int{
        return R.layout.layout_car_content_combination
    }

    override fun getPromotionLayoutId(): Int {
        return R.layout.layout_car_combination_bottom_operate
    }

    override fun getSaveButtonText(): String {
        return getString(R.string.save)
    }
}
