/*
 * Drives a recharge-order form: a member and prepay account are chosen, recharge and gift amounts
 * entered, staff and extra gifts attached, and the result is saved through RechargePresenter
 * before navigating to payment. The account lives in RechargeShareDataViewModel, scoped to the
 * parent fragment; its observer asks RechargeRuleViewModel for a rule, whose observer writes the
 * amounts back into the form. Staff and rule picks come back as EventBus Intents through one
 * shared subscription, so only one pick is awaited at a time. initFromArguments reads lateinit
 * view models, so initViewModel must have run before initView.
 */
package com.youzan.meiye.kaidan.ui.recharge

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.base.event.EventBus
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.CouponNavigator
import com.youzan.meiye.core.constants.choice.ChoiceEventNames
import com.youzan.meiye.core.fragment.Mvp2BaseFragment
import com.youzan.meiye.core.model.subscribe.ChoiceSellerFilter
import com.youzan.meiye.core.viewmodel.SharedOrderMemberViewModel
import com.youzan.meiye.core.widget.member.SearchMemberShowLayout
import com.youzan.meiye.kaidan.KaidanResources
import com.youzan.meiye.kaidan.presenter.RechargePresenter
import com.youzan.meiye.kaidan.ui.widget.AddOrderGiftLayout
import com.youzan.meiye.kaidan.ui.widget.OrderInputItemLayout
import com.youzan.meiye.kaidan.viewmodel.rechargeRule.RechargeRuleViewModel
import com.youzan.meiye.kaidan.viewmodel.rechargeRule.RechargeShareDataViewModel
import com.youzan.meiye.memberapi.model.MemberLastOrderEntity
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.memberapi.model.MemberProfileInfoEntity
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.SalesmenEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.orderapi.rechargeOrder.model.RechargeRuleEntity
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.toast.Toaster
import com.youzan.router.Navigator

import kotlinx.android.synthetic.main.fragment_recharge_detail.*

import rx.Subscription
import rx.functions.Action1

@AutoLifePresenterClass
class RechargeDetailFragment : Mvp2BaseFragment(), RechargePresenter.View2 {


    @AutoLifePresenter
    private var presenter: RechargePresenter? = null
    /**
     * Non-null only while an existing order is being edited; submitRecharge sends it so the save
     * updates that order, and resetForm clears it.
     */
    private var orderNo: String? = null

    /**
     * 线下_开单_员工
     */
    private var staffs: ArrayList<StaffEntity>? = null
    /**
     * 消费赠送项
     */
    private var giftItems: ArrayList<OrderGiftItemEntity>? = null

    /**
     * Shared by subscribeSellerChoice and openRechargeRule; each replaces the other's pending
     * listener.
     */
    private var subscription: Subscription? = null

    /**
     * Activity-scoped, so the selected member can move between this fragment and others in the
     * same activity.
     */
    private var sharedMemberViewModel: SharedOrderMemberViewModel? = null


    private lateinit var mRechargeRuleViewModel: RechargeRuleViewModel

    private lateinit var mRechargeShareViewModel: RechargeShareDataViewModel

    override fun initView() {
        recharge_title_bar.setTitleRightListener(object : CommonTitleLayout.OnRightClickListener {
            override fun onRightClick() {
                resetForm()
            }
        })

        recharge_title_bar.setTitleLeftListener(object : CommonTitleLayout.OnLeftClickListener {
            override fun onLeftClick() {
                openMemberDetail()
            }
        })
        recharge_title_bar.hideLeft()
        member_edit_layout.setSearchMemberListener(object : SearchMemberShowLayout.SearchMemberListener {
            override fun onMemberSelected(member: MemberListEntity) {
                // The member can be removed only on a new order; when an order was loaded from
                // order_no, the buyer stays fixed.
                member_edit_layout.setCanRemove(orderNo.isNullOrEmpty())
                refreshPayInfo()
                updateMemberState(member)
                sharedMemberViewModel?.setSelectedMember(member_edit_layout.currentMember)
            }

            override fun onCleared() {
                resetForm()
                refreshPayInfo()
                updateMemberState(null)
                sharedMemberViewModel?.setSelectedMember(null)
            }

            override fun onLastOrderSelected(items: List<MemberLastOrderEntity.OrderItemsEntity>) {

            }
        })
        // Both amount inputs share the same upper limit, in the units getInputAmount returns.
        et_recharge_gift_amount.setMaxAmount(100000000L)
        et_recharge_amount.setMaxAmount(100000000L)
        et_recharge_amount.setListener(object : OrderInputItemLayout.OnAmountChangeListener {
            override fun onAmountChanged(amount: Long) {
                refreshPayInfo()
            }
        })

        // Whatever the callback delivers, the shared account is set to null; the account observer
        // in initViewModel then resets both amounts to 0 and hides this layout.
        member_account_layout.setListener(Action1<PrepayAccountEntity> {
            mRechargeShareViewModel.setAccount(null as PrepayAccountEntity?)
        })
        recharge_rule_btn.setOnClickListener {
            openRechargeRule()
        }
        recharge_pay_btn.setOnClickListener {
            submitRecharge()
        }

        // The label shows the joined staff names, which refreshStaffView keeps in sync.
        recharge_staff_view.setOnClickListener { subscribeSellerChoice() }

        layout_add_gift.setListener(object : AddOrderGiftLayout.OnGiftListChangedListener {
            override fun onGiftListChanged(list: ArrayList<OrderGiftItemEntity>?) {
                // Holds extra gifts only; the typed gift amount is added as a separate entry at
                // submit time.
                giftItems = list
            }
        })

        initFromArguments()

    }

    private fun fillRechargeRule(entity: RechargeRuleEntity?) {
        et_recharge_amount.setAmount(entity?.rechargeAmount ?: 0)
        et_recharge_gift_amount.setAmount(entity?.presentAmount ?: 0)
        refreshPayInfo()
    }

    private fun showAccount(entity: PrepayAccountEntity?) {
        if (entity == null) {
            member_account_layout.visibility = View.GONE
            member_account_layout.accountEntity = null
        } else {
            member_account_layout.visibility = View.VISIBLE
            member_account_layout.accountEntity = entity
        }
    }

    /**
     * Cancels any pending pick and listens for Intents with the new-seller action. The first match
     * sets the staff and unsubscribes, other Intents are ignored, and errors are swallowed. The
     * composite subscription also ends it with the fragment's lifecycle.
     */
    private fun subscribeSellerChoice() {
        subscription?.unsubscribe()
        subscription = EventBus.getInstance()
                .toObservable(Intent::class.java)
                .subscribe(Action1<Intent> { intent ->
                    //非空校验
                    if (intent != null && intent.action == ChoiceEventNames.ChoiceEvents.choiceNewSellerAction) {
                        setStaffs(intent.getParcelableArrayListExtra("choice_result_new_seller"))
                        subscription?.unsubscribe()
                    }
                },
                        Action1<Throwable> { }

                )
        getCompositeSubscription()
                .add(subscription)
        openSellerChoice()
    }

    private fun openSellerChoice() {
        val bundle = Bundle()
        bundle.putInt("choice_type", 8)
        // Preselected staff are passed only when the list has at least one entry, so an empty list
        // opens the dialog with no selection.
        if (staffs?.firstOrNull() != null) {
            bundle.putParcelable("choice_seller_params", ChoiceSellerFilter().apply {
                selectedData = staffs
            })
        }
        Navigator.Builder(context).extras(bundle).build().navigate("//order/choice_dialog")
    }

    private fun setStaffs(list: ArrayList<StaffEntity>?) {
        staffs = list
        refreshStaffView()
    }

    /**
     * Joins names with "、", so [Li, Wang, Zhao] gives "Li、Wang、Zhao". A null or empty list shows
     * the hint instead.
     */
    private fun refreshStaffView() {
        if (staffs?.firstOrNull() == null) {
            recharge_staff_view.setContentAndHint(getString(KaidanResources.StringRes2.recharge_main_choice_staff_hint))
        } else {
            val sb = StringBuilder()
            staffs?.forEachIndexed { index: Int, staffEntity: StaffEntity ->
                sb.append(staffEntity.name)
                if (index != staffs!!.lastIndex) {
                    sb.append("、")
                }
            }
            recharge_staff_view.setContentAndHint(sb.toString())
        }
    }

    /**
     * 提交开单
     */
    private fun submitRecharge() {

        // All later steps rely on the member and account checks passing here.
        if (!validateInput()) return

        //赠送项
        val orderGiftList = ArrayList<OrderGiftItemEntity>()
        orderGiftList.addAll(giftItems ?: arrayListOf())
        val userInputGiftAmount = et_recharge_gift_amount.getInputAmount()
        // A positive typed gift amount becomes an extra giftType 3 entry; showOrderDetail does the
        // reverse when it reloads an order.
        if (userInputGiftAmount > 0) {
            orderGiftList.add(OrderGiftItemEntity().apply {
                giftType = 3
                giftItemValue = userInputGiftAmount
            })
        }

        //order item
        val orderItems = arrayListOf<OrderItemEntity>()
        // A recharge order holds exactly one item, carrying the account number and the staff as
        // salesmen.
        orderItems.add(OrderItemEntity().apply {
            itemType = 9
            num = 1
            accountNo = member_account_layout.accountEntity?.accountNo
            originPrice = et_recharge_amount.getInputAmount()
            // No discount is applied: the amount paid equals the typed recharge amount.
            realPay = originPrice
            val list = ArrayList<SalesmenEntity>()
            staffs?.forEach {
                list.add(SalesmenEntity().apply {
                    // Staff yzUid maps to salesman id; showOrderDetail maps it back the other way.
                    id = it.yzUid
                    name = it.name
                })
            }
            salesmen = list
        })

        val bean = OrderSaveEntity().apply {
            this.orderNo = this@RechargeDetailFragment.orderNo
            sourceType = 4
            type = 2
            remark = recharge_remark_layout.getInputStr()
            // The !! cannot fail here because validateInput rejected a null member.
            buyer = OrderBuyerEntity(member_edit_layout.currentMember!!.yzUid)
            this.orderItems = orderItems
            orderGiftItems = orderGiftList
        }
        presenter?.saveOrder(bean)
    }

    /**
     * Checks run in order and stop at the first failure, which shows its toast. For example, with
     * a member and account set but an amount of 0, only the empty-amount tip appears.
     */
    private fun validateInput(): Boolean {
        return if (member_edit_layout.currentMember == null) {
            Toaster.show(KaidanResources.StringRes2.recharge_main_add_member_tips)
            false
        } else if (member_account_layout.accountEntity == null) {
            Toaster.show(KaidanResources.StringRes2.recharge_main_add_account_tips)
            false
        } else if (et_recharge_amount.getInputAmount() <= 0L) {
            Toaster.show(KaidanResources.StringRes2.recharge_main_recharge_empty_tips)
            false
        } else {
            true
        }
    }

    private fun openRechargeRule() {
        subscription?.unsubscribe()
        // Works like subscribeSellerChoice but waits for the recharge-rule action.
        subscription = EventBus.getInstance()
                .toObservable(Intent::class.java)
                .subscribe(Action1<Intent> { intent ->
                    //非空校验
                    if (intent != null && intent.action == ChoiceEventNames.ChoiceEvents.choiceRechargeRuleAction) {
                        // The extra may be null; fillRechargeRule then sets both amounts to 0.
                        intent.getParcelableExtra<RechargeRuleEntity>("recharge_rule").let { entity ->
                            fillRechargeRule(entity)
                            subscription?.unsubscribe()
                        }

                    }
                },
                        Action1<Throwable> { }

                )
        getCompositeSubscription()
                .add(subscription)

        val bundle = Bundle()
        bundle.putInt("choice_type", 10)
        val accountNumber = member_account_layout?.accountEntity?.accountNo
        // The current account number is passed and may be null when no account is set.
        bundle.putString("recharge_account_no", accountNumber)
        Navigator.Builder(context)
                .extras(bundle)
                .build().navigate("//order/choice_dialog")
    }

    /**
     * Three cases, tried in order. An order_no loads that order; otherwise a buyer from
     * order_entity is filled in and its account shared; otherwise the activity-wide member is
     * reused. The consumed keys are removed, so the next visible call does not apply them again.
     * In the first case only order_no is removed.
     */
    private fun initFromArguments() {
        mRechargeRuleViewModel.loadCount()
        val bundle = parentFragment?.arguments
        val argOrderNo = bundle?.getString("order_no")
        val accountEntity = bundle?.getParcelable<PrepayAccountEntity>("RECHARGE_ACCOUNT")
        val orderEntity = bundle?.getParcelable<OrderDetailEntity>("order_entity")
        val yzbuyer = orderEntity?.buyer
        if (!argOrderNo.isNullOrEmpty()) {
            orderNo = argOrderNo
            presenter?.loadOrderDetail(orderNo)
            bundle?.remove("order_no")
        } else if (yzbuyer != null) {
            fillBuyer(yzbuyer)
            mRechargeShareViewModel.setAccount(accountEntity)
            bundle?.remove("RECHARGE_ACCOUNT")
            bundle?.remove("order_entity")
        } else {
            //是否从外部传递了member
            val memberEntity = sharedMemberViewModel?.getSelectedMember()
            // An existing form member is never overwritten by the shared one.
            if (member_edit_layout.currentMember == null && memberEntity != null) {
                member_edit_layout.setMemberData(memberEntity)
            }
            refreshPayInfo()
        }
    }


    private fun openMemberDetail() {
        val currentMember = member_edit_layout.currentMember
        if (currentMember != null) {
            val bundle = Bundle()
            bundle.putLong("YZ_UID", currentMember.yzUid)
            getSplitFragmentManager()?.startFragment(CouponNavigator.memberDetailClass(), bundle)
        }
    }

    /**
     * Leaves the shared account untouched here; the account is cleared only through
     * updateMemberState or the account layout's listener.
     */
    private fun resetForm() {
        orderNo = null
        giftItems = null
        staffs = null
        member_edit_layout.clearMember()
        recharge_remark_layout.setInputStr("")
        et_recharge_amount.setAmount(null)
        et_recharge_gift_amount.setAmount(null)
        layout_add_gift.setGiftData(null)
        refreshStaffView()
        refreshPayInfo()
    }

    private fun refreshPayInfo() {
        val rechargeAmount = et_recharge_amount.getInputAmount()
        recharge_bottom_pay_info.text = String.format(getString(KaidanResources.StringRes2.order_detail_wait_pay),
                AmountUtil.format(rechargeAmount)
        )
        val memberData = member_edit_layout.currentMember
        // Repeats the member and amount checks from validateInput; the account check still happens
        // at submit.
        recharge_pay_btn.isEnabled = memberData != null && rechargeAmount > 0L
    }

    override fun showLoading(show: Boolean) = Unit

    /**
     * The saved order number is handed to the pay page, and the form is cleared for the next
     * order.
     */
    override fun onOrderSaved(savedOrderNo: String?) {
        val args = Bundle()
        args.putString("order_no", savedOrderNo)
        Navigator.Builder(context).extras(args).build().navigate("//pay/pay")
        resetForm()
    }

    /**
     * The form is filled only when the buyer is a member and the order has at least one item, and
     * only the first item is used. Its account is loaded by number, and the result arrives through
     * getAccountResult.
     */
    override fun showOrderDetail(entity: OrderDetailEntity?) {
        if (entity == null) return
        val yzbuyer = entity.buyer
        val itemEntity = entity.orderItems?.firstOrNull()
        if (yzbuyer != null && yzbuyer.isMember() && itemEntity != null) {
            mRechargeShareViewModel.loadAccount(yzbuyer.yzUid, itemEntity.accountNo)
            fillBuyer(yzbuyer)
            staffs = arrayListOf<StaffEntity>().apply {
                itemEntity.salesmen?.forEach {
                    add(StaffEntity().apply {
                        yzUid = it.id
                        name = it.name
                    })
                }
            }
            refreshStaffView()
            et_recharge_amount.setAmount(itemEntity.realPay)
            // The gift field is cleared first so that an order with no giftType 3 entry leaves it
            // empty. If there are several such entries, the last one wins.
            et_recharge_gift_amount.setAmount(null)
            val list = ArrayList<OrderGiftItemEntity>()
            entity.orderGiftList?.forEach {
                if (it.giftType == 3) {
                    et_recharge_gift_amount.setAmount(it.giftItemValue)
                } else {
                    list.add(it)
                }
            }

            layout_add_gift.setGiftData(list)
            recharge_remark_layout.setInputStr(entity.remark)
        }
    }

    /**
     * The left title action (member detail) appears only for real members. For a null member or a
     * non-member, the shared member and account are cleared, which also resets the amounts through
     * the account observer.
     */
    private fun updateMemberState(entity: MemberListEntity?) {
        if (entity != null && entity.isMember()) {
            recharge_title_bar.showLeft()
            mRechargeShareViewModel.setMembers(entity)
        } else {
            recharge_title_bar.hideLeft()
            mRechargeShareViewModel.setMembers(null as MemberListEntity?)
            mRechargeShareViewModel.setAccount(null as PrepayAccountEntity?)
        }
    }

    /**
     * 把[buyer]的信息填充到页面
     */
    private fun fillBuyer(buyer: OrderBuyerEntity) {
        // Converts the order buyer into the list entity the member layout expects, keeping only
        // gender from the profile.
        member_edit_layout.setMemberData(MemberListEntity(buyer.yzUid,
                buyer.mobile,
                buyer.name,
                buyer.memberName,
                buyer.memoName,
                MemberProfileInfoEntity(buyer.gender)))
        refreshPayInfo()
    }

    override fun getLayoutId(): Int {
        return KaidanResources.LayoutRes.fragment_recharge_detail
    }


    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        // initFromArguments runs again each time the page becomes visible. On hide, the current
        // member is published for other pages, and the else branch of initFromArguments reads it
        // back.
        if (visible) {
            initFromArguments()
        } else {
            sharedMemberViewModel?.setSelectedMember(member_edit_layout.currentMember)
        }
    }

    override fun onPageShow() {
        super.onPageShow()
        // Refreshes the rule count on each show; a null result switches the page to the error
        // view.
        mRechargeRuleViewModel.loadCount()
    }

    override fun initPresenter() {
        presenter = RechargePresenter()

    }

    override fun initViewModel() {

        mRechargeRuleViewModel = ViewModelProviders.of(this, BaseViewModel.Factory(requireActivity())).get(RechargeRuleViewModel::class.java)
        // parentFragment!! requires this fragment to be nested. The parent scope lets sibling
        // fragments see the same account and member.
        mRechargeShareViewModel = ViewModelProviders.of(parentFragment!!, BaseViewModel.Factory(requireActivity())).get(RechargeShareDataViewModel::class.java)
        sharedMemberViewModel = ViewModelProviders.of(requireActivity(), BaseViewModel.Factory(requireActivity())).get(SharedOrderMemberViewModel::class.java)

        // An empty or null account number sets the amounts to 0; otherwise the rule for that
        // account is loaded. The account is shown or hidden either way.
        mRechargeShareViewModel.getAccount().observe(this, Observer<PrepayAccountEntity> {
            if (TextUtils.isEmpty(it?.accountNo)) {
                fillRechargeRule(null)
            } else {
                mRechargeRuleViewModel.loadRule(it?.accountNo)
            }
            showAccount(it)
        })
        // Accounts loaded for an existing order are only shown; they trigger no rule load, so the
        // saved amounts stay in place.
        mRechargeShareViewModel.getAccountResult().observe(this, Observer<PrepayAccountEntity> {
            showAccount(it)
        })

        mRechargeRuleViewModel.getCount().observe(this, Observer<Int> {
            if (it == null) {
                showErrorView()
            } else {
                showContentView()
                // A count of exactly 1 hides tv_sign_tips; any other non-null count shows it.
                tv_sign_tips.visibility = if (it == 1) View.GONE else View.VISIBLE
            }
        })

        mRechargeRuleViewModel.getRule()
                .observe(this, Observer<RechargeRuleEntity> {
                    fillRechargeRule(it)
                })
    }

}
