/*
 * Builds and submits an order made of card items, with orderSaveEntity as the single state that
 * every refresh reads and every edit writes. Goods chosen on another screen arrive as Intents on
 * the event bus and are put at the top of the item list. The buyer comes from the member input,
 * from a member shared through an activity-scoped view model, or from an existing order loaded by
 * the order number in the parent fragment's arguments. On submit, checkAndFillOrder validates the
 * form and copies buyer, remark, salesmen, expiry and price adjustment into the entity before the
 * save view model runs. Its result then shows a toast or opens payment, and the form is reset in
 * both cases.
 */
package com.youzan.meiye.kaidan.ui.combination

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.youzan.meiye.base.event.EventBus
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.MobileUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.CouponNavigator
import com.youzan.meiye.core.aop.AopRunner
import com.youzan.meiye.core.constants.BroadcastActions
import com.youzan.meiye.core.model.subscribe.ChoiceSellerFilter
import com.youzan.meiye.core.viewmodel.SharedOrderMemberViewModel
import com.youzan.meiye.core.widget.member.SearchMemberInputLayout
import com.youzan.meiye.kaidan.KaidanResources
import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.kaidan.ui.widget.combination.CombinationCardItemView
import com.youzan.meiye.kaidan.viewmodel.GetSaveOrderEntityViewModel
import com.youzan.meiye.business.order.SaveOrderViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.memberapi.model.MemberProfileInfoEntity
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.orderapi.model.create.OrderSaveResult
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.SalesmenEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.toast.Toaster
import com.youzan.router.Navigator
import com.youzan.splitfragment.fragment.BaseSplitFragment
import kotlin.Pair
import kotlinx.android.synthetic.main.fragment_operate_combination_card.*
import rx.Subscription
import rx.functions.Action1

/**
 * 卡项开单界面
 */
public class CombinationCardOrderFragment : BaseSplitFragment(),SearchMemberInputLayout.MemberInputListener {

    /**
     * Fragment-scoped; its saveResult observer decides what happens after a submit by reading
     * saveOnly.
     */
    private lateinit var mSaveOrderViewModel: SaveOrderViewModel
    private lateinit var mGetSaveOrderEntityViewModel: GetSaveOrderEntityViewModel

    /**
     * Taken from the activity, so other fragments of the same activity see the same selected
     * member; null until initViewModel runs.
     */
    private var sharedMemberViewModel: SharedOrderMemberViewModel? = null

    /**
     * Kept apart from the composite subscription so that reopening the seller dialog can drop the
     * previous listener before adding a new one.
     */
    private var subscription: Subscription? = null

    /**
     * Written by submit before the save starts and read when the result arrives: true shows a
     * toast, false opens payment.
     */
    private var saveOnly = false

    /**
     * Replaced as a whole by resetOrder and by a loaded order, so code must read this field each
     * time instead of keeping a reference.
     */
    private var orderSaveEntity = OrderSaveEntity()

    /**
     * One salesmen list for the whole order; checkAndFillOrder assigns it to every item, and
     * bindOrder reads it back from the first item.
     */
    private val salesmen: MutableList<SalesmenEntity> = ArrayList()

    //选择商品
    private fun observeGoodsChoice() {
        // Added to the composite subscription, so it stays active while the fragment lives;
        // intents with any other action are ignored, and errors are swallowed.
        getCompositeSubscription().add(EventBus.getInstance().toObservable(Intent::class.java).subscribe(object : Action1<Intent> {
            override fun call(intent: Intent?) {
                if (intent?.action == BroadcastActions.Order.GoodsActions.GOODS_CHOSEN) {
                    addOrderItem(intent!!.getParcelableExtra<OrderItemEntity>("choice_result_goods"))
                }
            }
        }, Action1<Throwable> { }))
    }

    //添加订单子项
    private fun addOrderItem(entity: OrderItemEntity?) {
        // A null result is ignored.
        if (entity == null) {
            return
        }
        if (orderSaveEntity.orderItems == null) {
            orderSaveEntity.orderItems = ArrayList()
        }
        // Index 0 puts the newest item at the top of the list.
        orderSaveEntity.orderItems.add(0,entity)
        // Rebuilding the list also recomputes each item's realPay, which refreshTotal then sums,
        // so this call must come first.
        refreshItemList()
        refreshTotal()
    }

    //加载订单或会员
    private fun loadOrderOrMember() {
        //如果有订单，那么使用订单中的，重新加载，如果是会员，那么重新赋值
        val orderNo = parentFragment?.arguments?.getString("order_no")
        // An order number takes priority over the shared member; once the detail arrives, the
        // number is removed from the arguments so the next visibility change does not reload it.
        if (!TextUtils.isEmpty(orderNo)) {
            //加载订单
            mGetSaveOrderEntityViewModel.loadOrderDetail(orderNo!!)
        } else {
            var member: MemberListEntity? = sharedMemberViewModel?.getSelectedMember()
            // Only fills an empty input, so a member already entered on this screen is not
            // replaced by the shared one.
            if (member_info.currentMember == null && member != null) {
                member_info.setMemberData(member)
                onMemberSelected(member)
            }
        }
    }

    //计算订单总价
    private fun calculateOrderTotal(): Long {
        var total: Long = 0
        // Sums the stored realPay of every item and gives 0 for a null list, so it relies on
        // refreshItemList having recomputed realPay.
        orderSaveEntity.orderItems?.let { it.forEach { total += it.realPay } }
        return total
    }

    //显示一行条目
    private fun createItemView(entity: OrderItemEntity?): View {
        // Each row edits the entity it is given in place; removals and changes call back here so
        // the list and the totals stay in step.
        val result = CombinationCardItemView(context!!)
        result.setOrderItemEntity(entity!!)
        result.setOnOrderItemChangeListener(object : CombinationCardItemView.OnOrderItemChangeListener {
            override fun onItemRemoved(item: OrderItemEntity?) {
                // Rows are plain child views, so a removal needs a full rebuild of the list.
                orderSaveEntity.orderItems.remove(item)
                refreshItemList()
                refreshTotal()
            }

            override fun onItemChanged(item: OrderItemEntity?) {
                // Only totals are recomputed, because the row already shows its own edit.
                refreshTotal()
            }
        })
        return result;
    }

    //打开会员详情
    private fun openMemberDetail() {
        val member = member_info.currentMember
        // Without a current member there is nothing to open.
        member ?: return
        val memberDetailBundle = Bundle()
        memberDetailBundle.putLong("YZ_UID", member.yzUid)
        //打开会员详情
        val memberDetailClass = CouponNavigator.memberDetailFragmentClass()
        getSplitController()?.startFragment(memberDetailClass, memberDetailBundle)
    }

    /**
     * Clearing the input drops the buyer, hides the title actions and clears the shared member, so
     * other screens do not pick up the old one.
     */
    override fun onInputCleared() {
        orderSaveEntity.buyer = null
        refreshTotal()
        setTitleActionMode(false)
        sharedMemberViewModel?.setSelectedMember(null)
    }

    override fun initViewModel() {
        super.initViewModel()
        // The activity scope shares the member across screens; the two view models below are
        // scoped to this fragment.
        sharedMemberViewModel = ViewModelProviders.of(activity!!, BaseViewModel.Factory(activity!!)).get(SharedOrderMemberViewModel::class.java)
        mSaveOrderViewModel = ViewModelProviders.of(this, BaseViewModel.Factory(activity!!)).get(SaveOrderViewModel::class.java)
        mSaveOrderViewModel.saveResult.observe(this, object : Observer<OrderSaveResult> {
            override fun onChanged(t: OrderSaveResult?) {
                //关键就是执行成功了之后的页面切换
                orderSaveEntity.orderNo = t?.orderNo
                // Reset runs before the branch, so both the save path and the pay path leave an
                // empty form.
                resetOrder()

                if (saveOnly) {
                    //保存订单
                    Toaster.show(KaidanResources.StringRes2.service_ongoing_detail_save_success)
                } else {
                    //去支付
                    val bundle = Bundle()
                    bundle.putString("order_no", t?.orderNo)
                    // Payment gets the new order number through the order_no extra.
                    Navigator.Builder(context!!)
                        .extras(bundle)
                        .build()
                        .navigate("//pay/pay")
                }
            }
        })

        //获取订单
        mGetSaveOrderEntityViewModel = ViewModelProviders.of(this, BaseViewModel.Factory(activity!!))
            .get(GetSaveOrderEntityViewModel::class.java)
        //订单信息回来
        mGetSaveOrderEntityViewModel.saveOrderAndCoupon.observe(this, object : Observer<Pair<OrderSaveEntity, CouponInfo?>> {
            override fun onChanged(t: Pair<OrderSaveEntity, CouponInfo?>?) {
                // A null pair or first element leaves the current form unchanged, but loading is
                // hidden either way.
                hideLoading()
                //移除订单号
                parentFragment?.arguments?.remove("order_no")
                t?.first?.let {
                    orderSaveEntity = it
                    bindOrder()
                }
            }
        })
        //订单信息错误
        mGetSaveOrderEntityViewModel.netWorkErrorObserver().observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                // Shows the error state; onRetry then runs loadOrderOrMember again.
                showError()
            }
        })
    }

    protected override fun onRetry() {
        super.onRetry()
        hideLoading()
        loadOrderOrMember()
    }

    protected override fun getLayoutId(): Int {
        return KaidanResources.LayoutRes.fragment_operate_combination_card
    }

    protected override fun initView() {
        layout_create_order_title.setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onTitleRightClick() {
                resetOrder()
            }
        })
        layout_create_order_title.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onTitleLeftClick() {
                openMemberDetail()
            }
        })
        // Actions stay hidden until a member is selected; setTitleActionMode shows them only when
        // isMember is true.
        layout_create_order_title.hideActions()
        member_info.setInputMemberListener(this)

        //总价改变
        combination_card_total_price
            .setDataChangeListener(object : Action1<String> {
                override fun call(price: String?) {
                    // An edited price string from the price view goes to the bottom text as given,
                    // while refreshTotal writes the computed sum.
                    setTotalText(price)
                }
            })
        //设置人员
        order_seller_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openSellerChoiceDialog()
            }
        })

        //保存订单
        btn_take_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                submit(true)
            }
        })

        //去收款
        btn_take_money.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                submit(false)
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // visible is true when the fragment becomes visible. That path reloads either the pending order
        // or the shared member.
        if (visible) {
            loadOrderOrMember()
        } else {
            // On hide, the current member is published so other screens of the activity can reuse
            // it.
            sharedMemberViewModel?.setSelectedMember(member_info.currentMember)
        }
    }

    override fun onMemberSelected(member: MemberListEntity) {
        if (orderSaveEntity.buyer == null) {
            orderSaveEntity.buyer = OrderBuyerEntity()
        }
        // Copies member fields into the buyer, creating the buyer if it is absent.
        orderSaveEntity.buyer.gender = member.gender
        orderSaveEntity.buyer.name = member.name
        orderSaveEntity.buyer.memberName = member.memberName
        orderSaveEntity.buyer.memoName = member.memoName
        orderSaveEntity.buyer.mobile = member.mobile
        orderSaveEntity.buyer.yzUid = member.yzUid
        orderSaveEntity.buyer.memberNo = member.memberNo
        //选中的人
        sharedMemberViewModel?.setSelectedMember(member_info.currentMember)
        // Title actions, including member detail, are shown only for an existing member.
        setTitleActionMode(member.isMember)
    }

    private fun setTitleActionMode(show: Boolean) {
        if (show) {
            layout_create_order_title.showActions()
        } else {
            layout_create_order_title.hideActions()
        }
    }

    protected override fun initData() {
        // Starts from an empty entity before subscribing to goods and loading any order or member.
        resetOrder()
        observeGoodsChoice()
        loadOrderOrMember()
    }

    //重置订单
    private fun resetOrder() {
        orderSaveEntity = OrderSaveEntity()
        salesmen.clear()
        // Clears the expiry and the price view, since the new entity carries neither.
        combination_card_expired.reset()
        combination_card_total_price.setTotalPrice(0)

        //绑定
        bindBuyer()
        //刷新条目列表
        refreshItemList()
        refreshTotal()
    }

    //绑定订单
    private fun bindOrder() {
        // Expiry and salesmen are read from the first item only, because submit writes the same
        // values to every item.
        val item: OrderItemEntity? = orderSaveEntity.orderItems?.firstOrNull()

        val salesmenList = item?.salesmen
        salesmen.clear()
        if (item != null && salesmenList != null) {
            salesmen.addAll(salesmenList)
        }

        //绑定过期时间
        combination_card_expired.expiredTime = (item?.expireTime
            ?: 0)


        //绑定
        bindBuyer()
        //刷新条目列表
        refreshItemList()
        refreshTotal()


        // Rebuilds the edited total from the stored adjustment. Example: items summing to 10000
        // with operatePrice 2000 and operateType 0 give 8000, and with operateType 1 give 12000. A
        // zero adjustment keeps the sum set by refreshTotal.
        if (orderSaveEntity.operatePrice > 0) {
            //需要计算总价了
            val totalPrice = calculateOrderTotal()
            val resultPrice: Long
            if (orderSaveEntity.operateType == 1) {
                //加价
                resultPrice = totalPrice + orderSaveEntity.operatePrice
            } else {
                //减价,减免
                resultPrice = totalPrice - orderSaveEntity.operatePrice
            }
            combination_card_total_price
                .updatePrices(totalPrice,resultPrice)
        }
    }

    private fun bindBuyer() {
        // A null buyer or a yzUid of 0 counts as no member and only clears the mobile input.
        if (orderSaveEntity.buyer?.yzUid == null || orderSaveEntity.buyer.yzUid == 0L) {
            member_info.clearMobile()
            return
        }
        // Rebuilds a member from the buyer fields, including avatars, so the input shows it as
        // selected.
        val member = MemberListEntity(orderSaveEntity.buyer.yzUid, orderSaveEntity.buyer.mobile,
            orderSaveEntity.buyer.name, orderSaveEntity.buyer.memberName, orderSaveEntity.buyer.memoName, MemberProfileInfoEntity(orderSaveEntity.buyer.gender))
        member.avatar = orderSaveEntity.buyer.avatar
        member.uicAvatar = orderSaveEntity.buyer.uicAvatar
        member_info.setMemberData(member)
    }

    private fun refreshItemList() {
        val layoutCenterItemList = layout_center_item_list
        // The list is rebuilt from scratch on every call.
        layoutCenterItemList.removeAllViews()

        // A non-null list, even an empty one, hides the empty tip and shows the remark; only a
        // null list shows the tip.
        if (orderSaveEntity?.orderItems != null) {
            banka_empty_tips.visibility = View.GONE
            layout_remark.visibility = View.VISIBLE
            // The remark input is refilled from the entity on every rebuild; typed text reaches
            // the entity only in checkAndFillOrder.
            layout_remark.setInputStr(orderSaveEntity.remark)
            orderSaveEntity?.orderItems?.forEach {
                // For example, originPrice 3000 times num 2 minus promotions of 500 gives realPay
                // 5500.
                it.realPay = it.originPrice * it.num - it.getTotalPromotionPrice()
                layoutCenterItemList.addView(createItemView(it))
            }
        } else {
            banka_empty_tips.visibility = View.VISIBLE
            layout_remark.visibility = View.GONE
        }
    }

    private fun refreshTotal() {
        val totalPrice = calculateOrderTotal()
        // Pushes the computed sum to the price view and the bottom text, and shows the current
        // salesmen.
        combination_card_total_price.setTotalPrice(totalPrice)
        order_seller_view.setLayoutDataBySalesList(salesmen)
        tv_total_money.text = getString(KaidanResources.StringRes2.create_order_bottom_need_pay_format, AmountUtil.format(totalPrice))
        // Both buttons are enabled only when there is at least one item.
        btn_take_money.isEnabled = orderSaveEntity.orderItems?.size ?: 0 > 0
        btn_take_save.isEnabled = orderSaveEntity.orderItems?.size ?: 0 > 0
    }

    //打开设置人员窗口
    private fun openSellerChoiceDialog() {
        // Subscribes before navigating, so the dialog's result is not missed.
        observeSellerChoice()
        val bundle = Bundle()
        // The current salesmen go along as the dialog's preselected staff.
        bundle.putInt("choice_type", 8)
        if (salesmen != null) {
            bundle.putParcelable("choice_seller_params", ChoiceSellerFilter().apply {
                selectedData = OrderItemMapper.toStaffEntities(salesmen)
            })
        }
        Navigator.Builder(context)
            .extras(bundle)
            .build()
            .navigate("//order/choice_dialog")
    }

    //设置结果回调
    private fun observeSellerChoice() {
        // Drops any listener left from an earlier dialog that returned nothing.
        subscription?.unsubscribe()
        subscription = EventBus.getInstance().toObservable(Intent::class.java).subscribe(object : Action1<Intent?> {
            override fun call(intent: Intent?) {
                if (intent?.action == BroadcastActions.Staff.OrderChoiceActions.SELLER_CHOSEN) {
                    addSalesmenFromStaff(intent!!.getParcelableArrayListExtra("choice_result_new_seller"))
                    // One-shot: the listener ends after the first matching result.
                    subscription?.unsubscribe()
                }
            }

        }, Action1<Throwable> { })
        // Also held by the composite subscription, so it is released with the fragment even if no
        // result comes.
        getCompositeSubscription().add(subscription)
    }

    //选定服务人员
    private fun addSalesmenFromStaff(salesmanList: ArrayList<StaffEntity>?) {
        salesmanList?.let {
            // A result replaces the selection instead of adding to it, and a null list leaves it
            // unchanged; only yzUid and name are taken from each staff entry.
            salesmen.clear()
            it.forEach {
                val salesmanEntity = SalesmenEntity()
                salesmanEntity.id = it.yzUid
                salesmanEntity.name = it.name
                salesmen.add(salesmanEntity)
            }
            order_seller_view.setLayoutDataBySalesList(salesmen)
        }
    }

    private fun submit(save: Boolean) {
        // Stored before the asynchronous save, so the saveResult observer knows which button
        // started it.
        this@CombinationCardOrderFragment.saveOnly = save
        if (checkAndFillOrder()) {
            //执行订单
            AopRunner.run(context, object : AopRunner.Task {
                override fun execute() {
                    mSaveOrderViewModel.submitOrder(5, orderSaveEntity, null)
                }
            })
        }
    }

    //检查并且填充基础数据
    private fun checkAndFillOrder(): Boolean {
        // Checks run in order: mobile present, mobile format for a new customer, expiry set, at
        // least one item, price present, each item's num. The first failure shows a toast and
        // stops.
        if (TextUtils.isEmpty(member_info.getMobile())) {
            Toaster.show(KaidanResources.StringRes2.banka_toast_empty_phone)
            return false
        } else {
            val selectedMember = member_info.currentMember
            val mobile = member_info.getMobile()
            //非已经存在的会员
            if ((selectedMember == null || selectedMember.yzUid == 0L) && !MobileUtil.isMobile(mobile)) {
                Toaster.show(KaidanResources.StringRes2.phone_error)
                return false
            }
        }
        //验证结束日期
        if (!combination_card_expired.hasExpiredTime()) {
            Toaster.show(KaidanResources.StringRes2.combination_card_expired_empty_toast)
            return false
        }

        //验证订单个数
        if (orderSaveEntity?.orderItems?.size ?: 0 <= 0) {
            Toaster.show(KaidanResources.StringRes2.banka_toast_empty_card)
            return false
        } else {
            //验证总价
            if (TextUtils.isEmpty(combination_card_total_price?.priceString)) {
                Toaster.show(KaidanResources.StringRes2.combination_card_total_price_empty)
                return false
            }
            orderSaveEntity?.orderItems?.forEach {
                // The return leaves checkAndFillOrder itself, because forEach is inline.
                if ((it?.num ?: 0) <= 0) {
                    Toaster.show(KaidanResources.StringRes2.combination_card_item_num_empty)
                    return false
                }
            }
        }


        if (orderSaveEntity.buyer == null) {
            orderSaveEntity.buyer = OrderBuyerEntity()
        }
        val buyer = orderSaveEntity.buyer
        // Buyer fields are taken from the input at submit time, overwriting those set in
        // onMemberSelected; yzUid becomes 0 when no member is selected.
        buyer.gender = member_info.getGender()
        buyer.name = member_info.getName()
        buyer.mobile = member_info.getMobile()
        buyer.yzUid = member_info.currentMember?.yzUid ?: 0

        //设置备注
        orderSaveEntity.remark = layout_remark.getInputStr()

        //添加员工
        val expiredTime = combination_card_expired.expiredTime
        orderSaveEntity.orderItems?.forEach {
            // Every item receives the same salesmen list and the same expiry.
            it.salesmen = salesmen
            it.expireTime = expiredTime
        }

        //价格
        val updatePrice = AmountUtil.parse(combination_card_total_price?.priceString)
        val total = calculateOrderTotal()
        // Stores the difference between the item sum and the edited price. Example: sum 10000
        // edited to 8000 gives operatePrice 2000 and type 0; edited to 12000 gives 2000 and type
        // 1; no edit gives 0 and type 1, which bindOrder then ignores.
        orderSaveEntity.operatePrice = Math.abs(total - updatePrice)
        orderSaveEntity.operateType = if (total > updatePrice) 0 else 1

        return true
    }

    //设置确定支付钱
    private fun setTotalText(price: String?) {
        // Shows the price string exactly as the price view reported it, without recomputing the
        // sum.
        tv_total_money.text = getString(KaidanResources.StringRes2.create_order_bottom_need_pay_format, price)
    }
}
