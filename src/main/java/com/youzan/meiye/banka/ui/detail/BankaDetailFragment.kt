/*
 * Shows one chosen card for sale, collects the buyer, the staff, a manual discount or a coupon,
 * and a remark, then saves the order and opens the payment page. A card comes in one of two ways.
 * A card picked in the parent's CardChoicedViewModel is loaded by BankaDetailViewModel.loadDetail
 * and shown through showBankaItemInfo. An OrderSaveEntity passed in the parent's arguments is
 * refilled by fillOrder, whose loadSecondaryDetail result is shown through showBankaItem.
 * couponInfo, discountAmount and card are shared state read by payableAmount and the coupon
 * display, so every change to them is followed by a refresh. The member is synced with the
 * activity-wide SharedOrderMemberViewModel whenever visibility changes.
 */
package com.youzan.meiye.banka.ui.detail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.youzan.meiye.banka.R
import com.youzan.meiye.banka.ui.view.BankaItemView
import com.youzan.meiye.banka.ui.viewmodel.BankaDetailViewModel
import com.youzan.meiye.banka.ui.viewmodel.BankaViewModel
import com.youzan.meiye.banka.ui.viewmodel.CardChoicedViewModel
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.Router
import com.youzan.meiye.core.aop.AopHelper
import com.youzan.meiye.core.constants.AppConstants
import com.youzan.meiye.core.viewmodel.SharedOrderMemberViewModel
import com.youzan.meiye.core.widget.CouponChoiceView
import com.youzan.meiye.core.widget.layout.BaseInputLayout
import com.youzan.meiye.core.widget.layout.MemberEditInputLayout
import com.youzan.meiye.goodsapi.model.card.MeiyeCard
import com.youzan.meiye.marketingapi.listener.CouponChooseListener
import com.youzan.meiye.marketingapi.model.CouponInfo
import com.youzan.meiye.memberapi.model.MemberLastOrderEntity
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.memberapi.model.MemberProfileInfoEntity
import com.youzan.meiye.orderapi.model.create.OrderSaveResult
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.OrderPromotionEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.toast.ToastUtils
import com.youzan.meiye.ui.createorder.InputRemarkView
import com.youzan.router.Navigator
import com.youzan.splitfragment.fragment.BaseSplitFragment
import rx.Subscription
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * Acts as the listener for the item view, the coupon view, the member input and the coupon
 * chooser; initView wires all four to this instance.
 */
class BankaDetailFragment : BaseSplitFragment(), BankaItemView.Listener, CouponChoiceView.CouponChoiceListener,
    BaseInputLayout.MemberListener, CouponChooseListener {
    /**
     * Comes only from the parent's arguments in loadArguments. Its orderNo is sent with saveOrder,
     * or an empty string when it is null. Picking a new card or resetting clears it.
     */
    private var orderSaveEntity: OrderSaveEntity? = null

    /**
     * Activity-scoped, so the selected member survives switching between fragments of the same
     * activity.
     */
    private var sharedOrderMemberViewModel: SharedOrderMemberViewModel? = null
    private lateinit var cardChoicedViewModel: CardChoicedViewModel
    private lateinit var bankaDetailViewModel: BankaDetailViewModel
    private lateinit var bankaViewModel: BankaViewModel
    private var card: MeiyeCard? = null
    /**
     * Null after a clear. Rebuilt from the first order item's salesmen or from the staff choice
     * dialog, and passed to saveOrder as it stands.
     */
    private var staffList: ArrayList<StaffEntity>? = null
    /**
     * Set by onPriceChanged or from the first order item; when it is above zero, payableAmount and
     * checkout ignore the coupon.
     */
    private var discountAmount: Long = 0//折扣总金额
    /**
     * Computed only when a secondary detail arrives and handed to bindCard; payableAmount does not
     * read it.
     */
    private var prepayAmount: Long = 0//还需支付金额
    private var couponInfo: CouponInfo? = null

    //集中的储存订阅
    private val subscriptions = CompositeSubscription()
    /**
     * Held separately so the event handler can unsubscribe itself after the first staff result.
     */
    private var choiceSubscription: Subscription? = null

    override fun getLayoutId(): Int = R.layout.banka_detail_layout

    /**
     * Needs initViewModels to have run first; otherwise the lateinit view model fields throw on
     * access.
     */
    override fun initData() {
        observeViewModels()
    }

    /**
     * applyOrderItems starts the secondary load before applyPromotion sets couponInfo. The
     * secondary observer reads couponInfo and discountAmount at whatever moment it fires.
     */
    private fun fillOrder(orderSaveEntity: OrderSaveEntity?) {
        orderSaveEntity?.apply {
            requireView().findViewById<InputRemarkView>(R.id.remark_view).setInputStr(remark ?: "")
            applyOrderItems(orderItems)
            fillBuyer(buyer)
            fillStaffFromItems(orderItems)
            applyPromotion(this)
        }
    }

    private fun fillBuyer(buyer: OrderBuyerEntity?) {
        buyer?.apply {
            requireView().findViewById<MemberEditInputLayout>(R.id.member_info).setCurrentMember(
                MemberListEntity(
                    yzUid,
                    mobile,
                    name,
                    MemberProfileInfoEntity(gender)
                )
            )
        }
    }

    /**
     * Only the first item is used: its alias loads the card and its getOperatePay becomes the
     * discount.
     */
    private fun applyOrderItems(orderItems: List<OrderItemEntity>?) {
        if ((orderItems?.size ?: 0) > 0) {
            // The size check above guarantees that orderItems is non-null here.
            bankaDetailViewModel.loadSecondaryDetail(orderItems!![0].itemAlias)
            discountAmount = orderItems[0].getOperatePay()
        }
    }

    /**
     * A missing promotion leaves couponInfo null, so the view falls back to showNoCoupon.
     */
    private fun applyPromotion(orderSaveEntity: OrderSaveEntity?) {
        var couponInfo: CouponInfo? = null
        val promotionEntity: OrderPromotionEntity? = orderSaveEntity?.getOrderPromotionEntity()
        if (promotionEntity != null) {
            couponInfo = CouponInfo(
                promotionEntity.name,
                promotionEntity.value,
                promotionEntity.identification,
                bankaViewModel.promotionTypeOf(
                    promotionEntity
                )
            )
        }
        this.couponInfo = couponInfo
        refreshCouponView()
    }

    /**
     * Always replaces the list, so an order without items or salesmen leaves an empty list and a
     * blank staff text.
     */
    private fun fillStaffFromItems(orderItems: List<OrderItemEntity>?) {
        staffList = ArrayList<StaffEntity>()
        orderItems?.firstOrNull()?.salesmen?.forEach {
            staffList?.add(StaffEntity(it.id, it.name))
        }
        refreshSalerText()
    }

    private fun observeViewModels() {
        cardChoicedViewModel.selectedCard.observe(this, Observer<MeiyeCard> { card ->
            if (card != null) {
                // Clearing runs before loadDetail so that a stale coupon, discount, staff or order
                // number from the previous card never mixes with the new one.
                clearCouponSelection()
                //如果是卡片属性的信息，清理card-item-view
                clearCardAndItem()
                clearOrderEntity()
                requireView().findViewById<TextView>(R.id.banka_empty_tips).visibility = View.GONE
                // The result arrives through the detail observer below, not here.
                bankaDetailViewModel.loadDetail(card.cardAlias)
            } else {
                requireView().findViewById<TextView>(R.id.banka_empty_tips).visibility =
                    View.VISIBLE
            }
        })
        // The detail path shows the card without binding prepayAmount or the discount, unlike the
        // secondary path.
        bankaDetailViewModel.detail.observe(this, Observer<MeiyeCard> { card ->
            this.card = card
            showBankaItemInfo()
        })
        bankaDetailViewModel.secondary.observe(this, Observer<MeiyeCard> { card ->
            this.card = card
            // Example: price 10000, coupon value 2000, discount 3000 gives 5000; with a discount
            // of 9000 the raw −1000 is clamped to 0.
            prepayAmount =
                clampedBalance(cardPrice - couponValue - discountAmount)
            showBankaItem()
        })
        bankaViewModel.result.observe(this, Observer<OrderSaveResult> { result ->
            if (result != null) {
                // The form is reset before navigating, so returning from payment shows an empty
                // page.
                resetForm()
                val ex = Bundle().apply {
                    putString("order_no", result.orderNo)
                }
                Navigator.Builder(context!!).extras(ex).build().navigate("//pay/pay")
            }
        })
    }

    private val cardPrice: Long
        get() = card?.cardPrice ?: 0

    private val couponValue: Long
        get() {
            return couponInfo?.value ?: 0
        }

    /**
     * CardChoicedViewModel is scoped to the parent fragment so that it shares the card selection
     * with sibling fragments. The detail and order view models belong to this fragment, and the
     * member view model to the activity.
     */
    override fun initViewModels() {
        cardChoicedViewModel =
            ViewModelProviders.of(
                parentFragment!!,
                BaseViewModel.ActivityViewModelFactory(activity!!)
            ).get(CardChoicedViewModel::class.java)
        bankaDetailViewModel =
            ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(activity!!)).get(
                BankaDetailViewModel::class.java
            )
        bankaViewModel =
            ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(activity!!)).get(
                BankaViewModel::class.java
            )
        sharedOrderMemberViewModel =
            ViewModelProviders.of(
                activity!!,
                BaseViewModel.ActivityViewModelFactory(activity!!)
            ).get(SharedOrderMemberViewModel::class.java)
    }

    /**
     * Does nothing unless validateInput passes. The coupon sent to saveOrder follows the same rule
     * payableAmount uses for the amount.
     */
    private fun checkout() {
        if (validateInput()) {
            var couponInfo: CouponInfo? = null
            // The coupon is dropped from the order whenever a manual discount is set or its
            // minimum spend exceeds the card price, which matches the formula used by payableAmount.
            if (discountAmount <= 0 && (this.couponInfo?.leastConsume ?: 0) <= cardPrice) {
                couponInfo = this.couponInfo
            }
            var couponInfoTemp = couponInfo
            // The save only runs inside the action handed to AopHelper.check.
            AopHelper.check(context, object : AopHelper.Action {
                override fun execute() {
                    // A buyer with no selected member goes out with uid 0, plus the typed name,
                    // mobile and gender.
                    bankaViewModel.saveOrder(
                        card!!, couponInfoTemp,
                        payableAmount, requireView().findViewById<InputRemarkView>(R.id.remark_view)
                            .getInputStr(),
                        OrderBuyerEntity(
                            requireView().findViewById<MemberEditInputLayout>(R.id.member_info).getCurrentMember()?.yzUid
                                ?: 0,
                            requireView().findViewById<MemberEditInputLayout>(R.id.member_info).getName(),
                            requireView().findViewById<MemberEditInputLayout>(R.id.member_info).getMobile(),
                            requireView().findViewById<MemberEditInputLayout>(R.id.member_info).getGender()
                        ), staffList, orderSaveEntity?.orderNo ?: ""
                    )
                }
            })
        }
    }

    /**
     * 校验用户信息的输入
     */
    private fun validateInput(): Boolean {
        // The checks run in order and stop at the first failure, so only one toast shows.
        if (TextUtils.isEmpty(requireView().findViewById<MemberEditInputLayout>(R.id.member_info).getMobile())) {
            ToastUtils.show(R.string.empty_phone)
            return false
        }
        // A uid of 0 means no existing member is selected; only then must the typed mobile pass
        // StringUtils.isPhone.
        if ((requireView().findViewById<MemberEditInputLayout>(R.id.member_info).getCurrentMember()?.yzUid
                ?: 0) == 0L && !StringUtils.isPhone(requireView().findViewById<MemberEditInputLayout>(R.id.member_info).getMobile())
        ) {
            ToastUtils.show(R.string.phone_error)
            return false
        }
        if (card == null) {
            ToastUtils.show(R.string.empty_card)
            return false
        }
        return true
    }

    /**
     * Used for the secondary (existing order) path; binds the card together with prepayAmount and
     * discountAmount.
     */
    private fun showBankaItem() {
        requireView().findViewById<ScrollView>(R.id.banka_layout).visibility = View.VISIBLE
        requireView().findViewById<BankaItemView>(R.id.banka_item_view).visibility = View.VISIBLE
        requireView().findViewById<BankaItemView>(R.id.banka_item_view).bindCard(
            card, prepayAmount,
            discountAmount
        )
        requireView().findViewById<TextView>(R.id.banka_empty_tips).visibility = View.GONE
        requireView().findViewById<CouponChoiceView>(R.id.coupon_choice_view).visibility =
            View.VISIBLE
        enableCashier()
        updateCouponVisibility()
    }

    /**
     * Used for a freshly chosen card; shows card info only, then enables checkout and applies the
     * cardType rule.
     */
    private fun showBankaItemInfo() {
        requireView().findViewById<ScrollView>(R.id.banka_layout).visibility = View.VISIBLE
        requireView().findViewById<BankaItemView>(R.id.banka_item_view).visibility = View.VISIBLE
        requireView().findViewById<BankaItemView>(R.id.banka_item_view).setBankaItemInfo(card)
        requireView().findViewById<TextView>(R.id.banka_empty_tips).visibility = View.GONE
        requireView().findViewById<CouponChoiceView>(R.id.coupon_choice_view).visibility =
            View.VISIBLE
        enableCashier()
        updateCouponVisibility()
    }

    /**
     * Enabling the cashier also refreshes the total, so the shown price always matches the newly
     * loaded card.
     */
    private fun enableCashier() {
        requireView().findViewById<TextView>(R.id.banka_cashier).isEnabled = true
        refreshSumPrice()
    }

    /**
     * cardType 为 3 时禁用金额录入并隐藏优惠券选择
     */
    private fun updateCouponVisibility() {
        // With no card, cardType is null and not 3, so input and coupon stay enabled.
        if (card?.cardType != 3) {
            requireView().findViewById<BankaItemView>(R.id.banka_item_view).setSubtotalInputEnable(
                true
            )
            requireView().findViewById<CouponChoiceView>(R.id.coupon_choice_view).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<BankaItemView>(R.id.banka_item_view).setSubtotalInputEnable(
                false
            )
            requireView().findViewById<CouponChoiceView>(R.id.coupon_choice_view).visibility =
                View.GONE
        }
    }

    //清理所有状态
    private fun resetAll() {
        clearCardAndItemView()
        clearCoupon()
        resetSumPrice()
        clearOrderEntity()
    }

    /**
     * Clears the coupon view's result text as well as the field, so the display and the state stay
     * in step.
     */
    private fun clearCoupon() {
        requireView().findViewById<CouponChoiceView>(R.id.coupon_choice_view).setCouponResult("")
        couponInfo = null
    }

    //清理所有表单
    private fun resetForm() {
        resetAll()
        clearRemarkAndHideBanka()
        requireView().findViewById<MemberEditInputLayout>(R.id.member_info).resetInput()
        requireView().findViewById<TextView>(R.id.banka_empty_tips).visibility = View.VISIBLE
    }

    /**
     * Example: price 10000. A discount of 3000 gives 7000. With no discount and a coupon of 2000
     * needing 5000, the result is 8000. If that coupon needs 20000, the result stays 10000. Any
     * negative result becomes 0.
     */
    private val payableAmount: Long
        get() {
            val amount  =
                if (discountAmount > 0) cardPrice - discountAmount
                else if ((couponInfo?.leastConsume ?: 0) <= cardPrice) cardPrice - couponValue else cardPrice
            if (amount >= 0) return amount
            return 0
        }

    private fun clampedBalance(amount: Long): Long {
        return if (amount >= 0) amount else 0
    }

    /**
     * 清理card选择状态
     */
    private fun clearCardAndItem() {
        staffList = null
        card = null
        requireView().findViewById<BankaItemView>(R.id.banka_item_view).clearData()
        discountAmount = 0
        prepayAmount = 0
    }

    /**
     * 清理card选择状态
     */
    private fun clearCardAndItemView() {
        staffList = null
        card = null
        discountAmount = 0
        prepayAmount = 0
        requireView().findViewById<BankaItemView>(R.id.banka_item_view).reset()
    }

    /**
     * Disables checkout and shows a zero total until a card is shown again.
     */
    private fun resetSumPrice() {
        requireView().findViewById<TextView>(R.id.banka_cashier).isEnabled = false
        requireView().findViewById<TextView>(R.id.banka_sum_price)!!.text =
            getString(R.string.waitting_pay_price, AmountUtil.format(0))
    }

    private fun clearOrderEntity() {
        orderSaveEntity = null
    }

    /**
     * 清理优惠券选择状态
     */
    private fun clearCouponSelection() {
        requireView().findViewById<CouponChoiceView>(R.id.coupon_choice_view).setCouponResult("")
        couponInfo = null
    }

    private fun clearRemarkAndHideBanka() {
        requireView().findViewById<InputRemarkView>(R.id.remark_view).setInputStr("")
        requireView().findViewById<ScrollView>(R.id.banka_layout).visibility = View.GONE
        requireView().findViewById<InputRemarkView>(R.id.remark_view).setInputStr("")
    }

    /**
     * Checkout starts disabled and is enabled only by enableCashier once a card is shown.
     */
    override fun initView() {
        requireView().findViewById<CommonTitleLayout>(R.id.title_bar).setTitleRightListener(
            object :
                CommonTitleLayout.OnTitleRightListener {
                override fun onTitleRightClick() {
                    resetForm()
                }
            })
        requireView().findViewById<CouponChoiceView>(R.id.coupon_choice_view).setListener(this)
        requireView().findViewById<BankaItemView>(R.id.banka_item_view).setListener(this)
        requireView().findViewById<MemberEditInputLayout>(R.id.member_info).setMemberListener(this)
        requireView().findViewById<View>(R.id.banka_cashier).also {
            it.isEnabled = false
            it.setOnClickListener {
                checkout()
            }
        }
        requireView().findViewById<TextView>(R.id.banka_sum_price)!!.text =
            getString(R.string.waitting_pay_price, AmountUtil.format(0))
        loadArguments()
    }

    /**
     * The argument is removed after use so that a later visibility change does not refill the same
     * order over the user's edits.
     */
    private fun loadArguments() {
        val parentSeedBankaEntity =
            parentFragment?.arguments?.getParcelable<OrderSaveEntity>("order_save_entity")
        if (parentSeedBankaEntity != null) {
            orderSaveEntity = parentSeedBankaEntity
            fillOrder(orderSaveEntity)
            parentFragment?.arguments?.remove("order_save_entity")
        } else {
            //当前未选会员时，从共享的 viewmodel 填充会员信息
            val member = sharedOrderMemberViewModel?.getSelectedMember()
            // The shared member is applied only when the input has no member yet, so a member
            // already chosen here is kept.
            if (requireView().findViewById<MemberEditInputLayout>(R.id.member_info)
                    .getCurrentMember() == null && member != null
            ) {
                requireView().findViewById<MemberEditInputLayout>(R.id.member_info)
                    .setCurrentMember(member)
            }
        }
    }

    override fun onMemberCleared() {
        sharedOrderMemberViewModel?.setSelectedMember(null)
    }

    /**
     * Becoming visible re-reads the arguments and the shared member; becoming hidden pushes the
     * current member back for other fragments.
     */
    override fun onVisibleChanged(isVisible: Boolean) {
        super.onVisibleChanged(isVisible)
        if (isVisible) {
            loadArguments()
        } else {
            //把当前会员同步回共享的 viewmodel
            sharedOrderMemberViewModel?.setSelectedMember(
                requireView().findViewById<MemberEditInputLayout>(R.id.member_info)
                    .getCurrentMember()
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any staff choice subscription that is still pending, so no result reaches a
        // destroyed view.
        subscriptions.clear()
    }

    /**
     * 优惠券选择的结果响应
     */
    override fun onCouponSelected(couponInfo: CouponInfo?) {
        this.couponInfo = couponInfo
        refreshCouponView()
        refreshSumPrice()
    }

    /**
     * A discount changes whether the coupon applies, so the description is recolored here. The
     * result text is only rebuilt by refreshCouponView.
     */
    override fun onPriceChanged(amount: Long) {
        discountAmount = amount
        couponInfo?.apply {
            refreshCouponDescription(leastConsume)
        }
        refreshSumPrice()
    }

    /**
     * 优惠券选择
     */
    override fun onCouponClick() {
        Router.showCouponChoice(
            activity, requireView().findViewById<MemberEditInputLayout>(R.id.member_info)
                .getCurrentMember()?.yzUid ?: 0, payableAmount, this
        )
    }

    /**
     * Stores the input's current member instead of the parameter, so both stay the same object.
     */
    override fun onMemberChanged(member: MemberListEntity?) {
        sharedOrderMemberViewModel?.setSelectedMember(
            requireView().findViewById<MemberEditInputLayout>(R.id.member_info)
                .getCurrentMember()
        )
    }

    override fun onTipsClick() {

    }

    override fun onDeleteClick() {
        resetAll()
    }


    /**
     * 点击店员，出现店员选择
     */
    override fun onStaffChanged() {
        subscribeChoiceEvents()
        val extras = Bundle()
        extras.putInt("choice_type", 8)
        // The current staff are passed as preselection only when the list is non-empty.
        if (null != staffList && staffList!!.lastOrNull() != null) {
            extras.putParcelableArrayList("choice_seller_params", staffList)
        }
        Navigator.Builder(context!!).extras(extras).build().navigate("//order/choice_dialog")
    }


    override fun onLastOrderItemsClick(items: MutableList<MemberLastOrderEntity.OrderItemsEntity>?) {

    }

    /**
     * One-shot: intents with other actions are ignored, and the first CHOICE_SELLER result updates
     * the staff and unsubscribes.
     */
    private fun subscribeChoiceEvents() {
        choiceSubscription = RxBus.getDefault().toIntentObservable().subscribe(object : Action1<Intent?> {
            override fun call(intent: Intent?) {
                if (intent?.action == AppConstants.Order.Action.CHOICE_SELLER) {
                    // 这里是设置选择后员工的数据
                    staffList = intent?.getParcelableArrayListExtra("choice_result_new_seller")
                    refreshSalerText()
                    choiceSubscription?.unsubscribe()
                }
            }
        })
        subscriptions.add(choiceSubscription)
    }

    /**
     * Joins the staff names with the U+3001 separator, leaving no separator after the last name.
     */
    private fun refreshSalerText() {
        var builder: StringBuilder = StringBuilder()
        staffList?.forEachIndexed { index, staff ->
            builder.append(staff.name)
            if (index != staffList!!.lastIndex) {
                builder.append("\u3001")
            }
        }
        requireView().findViewById<BankaItemView>(R.id.banka_item_view)?.setSaler(builder.toString())
    }


    /**
     * Always makes the coupon view visible, even where updateCouponVisibility would hide it.
     */
    private fun refreshCouponView() {
        requireView().findViewById<CouponChoiceView>(R.id.coupon_choice_view).visibility =
            View.VISIBLE
        if (couponInfo != null) {
            //更新优惠信息
            refreshCoupon(couponInfo)
        } else {
            showNoCoupon()
        }
    }

    /**
     * The minimum spend, not the coupon value, decides which description is shown and its color.
     */
    private fun refreshCoupon(couponInfo: CouponInfo?) {
        val couponAmount = couponInfo?.leastConsume ?: 0
        refreshCouponDescription(couponAmount)
        refreshCouponResult()
    }

    /**
     * Example: a coupon needing 5000 on a 10000 card with no discount shows in link color. A
     * discount above zero, or a minimum spend of 20000, shows it in the sub-text color.
     */
    private fun refreshCouponDescription(couponAmount: Long) {
        //更新优惠信息
        val description: StringBuilder = StringBuilder()
            .append(getString(R.string.coupon_depart_avaliable))
        if (couponAmount <= 0L) {
            description.append(
                getString(
                    R.string.coupon_no_least_consume,
                    AmountUtil.format(couponInfo?.value ?: 0)
                )
            )
        } else {
            description.append(
                getString(
                    R.string.coupon_least_consume, AmountUtil.format(couponInfo?.leastConsume ?: 0),
                    AmountUtil.format(couponInfo?.value ?: 0)
                )
            )
        }
        if (couponAmount <= (card?.cardPrice ?: 0) && discountAmount <= 0) {
            //门槛不超过卡金额且无折扣时，券可用
            requireView().findViewById<CouponChoiceView>(R.id.coupon_choice_view)
                .setDescription(description.toString(), R.color.text_link_color)
        } else {
            //如果小于门槛值或者存在折扣价格,颜色变成灰色,告诉用户无法使用
            requireView().findViewById<CouponChoiceView>(R.id.coupon_choice_view)
                .setDescription(description.toString(), R.color.text_sub)
        }
    }

    /**
     * Color 0 is passed when no coupon is selected.
     */
    private fun showNoCoupon() {
        requireView().findViewById<CouponChoiceView>(R.id.coupon_choice_view)
            .setDescription(getString(R.string.no_use_coupon), 0)
        requireView().findViewById<CouponChoiceView>(R.id.coupon_choice_view).setCouponResult("")
    }

    /**
     * The discount is checked first: any discount shows the first limit message whatever the
     * coupon's minimum spend. Only without a discount does the minimum spend decide between the
     * second limit message and the amount calculated by the view model.
     */
    private fun refreshCouponResult() {
        if (discountAmount > 0) {
            requireView().findViewById<CouponChoiceView>(R.id.coupon_choice_view)
                .setCouponResult(getString(R.string.coupon_limit_use1))
        } else {
            if ((couponInfo?.leastConsume ?: 0) > (card?.cardPrice ?: 0)) {
                //如果券的门槛大于卡金额,提示无法使用
                requireView().findViewById<CouponChoiceView>(R.id.coupon_choice_view)
                    .setCouponResult(
                        getString(
                            R.string.coupon_limit_use2,
                            AmountUtil.format(couponInfo?.leastConsume ?: 0)
                        )
                    )
            } else {
                requireView().findViewById<CouponChoiceView>(R.id.coupon_choice_view)
                    .setCouponResult(bankaViewModel.calculateCouponAmount(couponInfo, card))
            }
        }
    }

    /**
     * Every change to the card, discount or coupon ends here, so the shown total stays equal to
     * what checkout sends.
     */
    private fun refreshSumPrice() {
        //刷新总价
        requireView().findViewById<TextView>(R.id.banka_sum_price)!!.text = getString(
            R.string.waitting_pay_price, AmountUtil.format(
                payableAmount
            )
        )
    }

}
