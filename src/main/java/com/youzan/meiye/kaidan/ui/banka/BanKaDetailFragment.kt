/*
 * Builds and submits a one-card sales order. A card chosen in the parent fragment, the member
 * search, coupon, points deduction, rights, salesmen, remark and gifts all write into one mutable
 * OrderSaveEntity. Each change is followed by recalculatePoints and refresh* calls, which
 * re-derive every total and view from that entity. Three inner delegates listen to the member
 * input, the coupon view and the points item, and share the entity with the fragment.
 * SaveOrderViewModel submits the order or a repay; its results reset the page and open the pay
 * route with the order number, and its error streams adjust points state. beforeInitViews must
 * create the delegates and bind the view models before initView wires listeners, resets the order,
 * restores from page arguments and loads the points setting.
 */
package com.youzan.meiye.kaidan.ui.banka

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.event.EventBus
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.MobileUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.model.setting.PointsDeductionSetting
import com.youzan.meiye.commonapi.viewmodel.config.PointsViewModel
import com.youzan.meiye.core.CouponNavigator
import com.youzan.meiye.core.aop.AopRunner
import com.youzan.meiye.core.constants.action.ActionConstants
import com.youzan.meiye.core.model.serviceOrder.SelectCardRightsEntity
import com.youzan.meiye.core.model.subscribe.ChoiceSellerFilter
import com.youzan.meiye.core.permission.CoreRightsManager
import com.youzan.meiye.core.viewmodel.SharedOrderMemberViewModel
import com.youzan.meiye.core.widget.CouponChoiceView
import com.youzan.meiye.core.widget.coupon.CouponCallback
import com.youzan.meiye.core.widget.dialog.RepayDialogFragment
import com.youzan.meiye.core.widget.member.SearchMemberInputLayout
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.ui.dialog.ChoiceCouponFragment
import com.youzan.meiye.kaidan.ui.widget.AddOrderGiftLayout
import com.youzan.meiye.kaidan.ui.widget.BankaOrderItem
import com.youzan.meiye.kaidan.ui.widget.OrderPointsItem
import com.youzan.meiye.kaidan.ui.widget.OrderPromotionItem
import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.business.order.builder.operate.OrderItemOperator
import com.youzan.meiye.kaidan.viewmodel.GetSaveOrderEntityViewModel
import com.youzan.meiye.business.order.SaveOrderViewModel
import com.youzan.meiye.kaidan.viewmodel.banka.BankaChoiceCardViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.memberapi.model.MemberProfileInfoEntity
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.orderapi.model.create.OrderSaveResult
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.OrderPromotionEntity
import com.youzan.meiye.orderapi.model.item.SalesmenEntity
import com.youzan.meiye.orderapi.model.repay.RepayOrderResultEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.createorder.InputRemarkView
import com.youzan.meiye.ui.toast.Toaster
import com.youzan.mobile.zanlog.ZanLog
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.router.Navigator
import com.youzan.splitfragment.fragment.BaseSplitFragment
import rx.Subscription
import rx.functions.Action1
import kotlin.math.min

class BanKaDetailFragment : BaseSplitFragment() {

    /**
     * Obtained from the parent fragment's scope, so a card picked elsewhere under the same parent
     * arrives here through its card LiveData and is handled by applyCardDetail.
     */
    private lateinit var banKaChoiceCardViewModel: BankaChoiceCardViewModel
    private lateinit var saveOrderViewModel: SaveOrderViewModel
    private lateinit var getSaveOrderEntityViewModel: GetSaveOrderEntityViewModel
    private lateinit var pointsViewModel: PointsViewModel

    /**
     * Created in beforeInitViews, before bindViewModels registers observers that call into them
     * and before initView hands them to views as listeners.
     */
    private lateinit var mOrderMemberDelegate: OrderMemberDelegate
    private lateinit var mOrderCouponDelegate: OrderCouponDelegate
    private lateinit var mOrderPointsDelegate: OrderPointsDelegate

    /**
     * 订单实体
     */
    private var mOrderEntity = OrderSaveEntity()

    /**
     * Activity-scoped, so the chosen member is shared across this activity's pages. It is written
     * on select, on clear and when the page is hidden, and read back in restoreFromBundle when no
     * member is shown.
     */
    private var sharedMemberViewModel: SharedOrderMemberViewModel? = null

    /**
     * Keeps the order's buyer in step with the member search box; the available points depend on
     * the buyer, so every change recomputes points.
     */
    inner class OrderMemberDelegate : SearchMemberInputLayout.MemberInputListener {
        override fun onMemberSelected(member: MemberListEntity) {
            // The buyer is created lazily and then overwritten field by field, so values from an
            // earlier buyer not listed below (such as avatar) stay on the entity.
            if (mOrderEntity.buyer == null) {
                mOrderEntity.buyer = OrderBuyerEntity()
            }
            mOrderEntity.buyer!!.let { buyer ->
                buyer.gender = member.gender
                buyer.name = member.name
                buyer.memberName = member.memberName
                buyer.memoName = member.memoName
                buyer.mobile = member.mobile
                buyer.yzUid = member.yzUid
                buyer.memberNo = member.memberNo
                // A member with no point balance counts as zero, so only the points field counts
                // as available in recalculatePoints.
                buyer.currentPoints = member.currentPoints ?: 0L
            }
            // The points promotion must be recomputed before refreshBottomView, which reads it to
            // show the used points and the payable amount.
            mOrderPointsDelegate.recalculatePoints()
            refreshBottomView()
            // Shares the layout's current member rather than the member argument, so other pages
            // see whatever the search layout holds.
            sharedMemberViewModel?.setSelectedMember(searchMemberLayout.currentMember)
            // The title's left view opens the member detail, so it is shown only for a real
            // member.
            setTitleMode(member.isMember())
        }

        /**
         * After clearing, the buyer, coupon and points field are all gone, so the available points
         * are 0 and recalculatePoints sets the used points to 0 whether or not deduction is
         * enabled.
         */
        override fun onInputCleared() {
            mOrderEntity.buyer = null
            mOrderCouponDelegate.coupon = null
            mOrderPointsDelegate.points = 0
            mOrderPointsDelegate.recalculatePoints()
            refreshBottomView()
            setTitleMode(false)
            sharedMemberViewModel?.setSelectedMember(null)
        }
    }

    /**
     * 优惠券
     */
    inner class OrderCouponDelegate : CouponChoiceView.CouponChoiceListener, CouponCallback {
        /**
         * Null means no coupon has been touched; an explicit "no choice" stores a placeholder
         * CouponInfo that only has a name, so coupon is then non-null. computeTotals passes either
         * one to calculateCouponDiscount.
         */
        var coupon: CouponInfo? = null
        override fun onCouponClick() {
            // A customer without a buyer is passed as uid 0.
            ChoiceCouponFragment
                    .show(activity, mOrderEntity.buyer?.yzUid ?: 0L, 0L, this, null)
        }

        override fun onCouponSelected(coupon: CouponInfo?) {
            if (coupon == null) {
                this.coupon = CouponInfo().apply {
                    name = getString(R.string.coupon_no_choice)
                }
            } else {
                this.coupon = coupon
            }
            // A coupon changes the total before points, so the used points are recomputed to stay
            // within the new total.
            mOrderPointsDelegate.recalculatePoints()
            refreshBottomView()
        }

        override fun onTipsClick() {
        }
    }

    /**
     * Keeps the order's single points promotion in step with the points setting, the buyer's
     * balance and the order total.
     */
    inner class OrderPointsDelegate : OrderPointsItem.PointsChangeListener {

        /**
         * 延迟设置积分，基础信息及当前积分，是需要重新拉取的
         */
        var pointsPending = false

        /**
         * 积分设置尚未拉取，拉取后需要校验积分抵扣
         */
        var settingMissing = false

        /**
         * 当前的积分，会影响到最大可用积分
         */
        var points: Long = 0L


        /**
         * Finds the first points promotion and updates it in place; if none exists it creates one
         * of type 60 (creating the list if needed). Calling with (0, 0) therefore leaves a
         * zero-valued entry instead of removing it.
         */
        private fun applyPointsPromotion(points: Long, deduction: Long) {
            var pointsPromotion = mOrderEntity.promotions?.firstOrNull { it.isPointsPromotion() }
            if (pointsPromotion == null) {
                pointsPromotion = OrderPromotionEntity().apply {
                    type = 60
                    value = points
                    amount = deduction
                }
                if (mOrderEntity.promotions == null) {
                    mOrderEntity.promotions = ArrayList<OrderPromotionEntity>()
                }
                mOrderEntity.promotions.add(pointsPromotion)
            } else {
                pointsPromotion.value = points
                pointsPromotion.amount = deduction
            }
        }

        /**
         * Called when the user edits the points in the bottom item; the value is stored as given
         * and not re-clamped here.
         */
        override fun onPointsChanged(newPoints: Long, newDeduction: Long) {
            ZanLog.info(getLogTag(), "usedPoints=$newPoints,deductionAmount=$newDeduction")
            applyPointsPromotion(newPoints, newDeduction)
            refreshBottomView()
        }

        /**
         * 再次验证积分和抵扣的准确性
         *
         * 场景:
         * 1. 抵扣比例调整，需要再折算
         * 2. 抵扣功能未开启，清理积分抵扣
         */
        fun checkPointsRatio(setting: PointsDeductionSetting? = bottomPoints.pointsSetting) {
            // Does nothing when the order has no points promotion or no setting is known yet.
            val points = mOrderEntity.promotions?.firstOrNull { it.isPointsPromotion() }
            if (points != null && setting != null) {
                //积分抵扣未开启
                if (!setting.deductionForCreateOrderIsEnable()) {
                    // 积分设置变更提醒
                    saveOrderViewModel.showErrorDialog(getString(R.string.order_points_tips_points_not_open))
                    // Deduction is switched off, so the used points and amount drop to zero. This
                    // method does not refresh the bottom view on this branch; both callers refresh
                    // afterwards (refreshAll on the edit load, refreshBottomView in the setting
                    // observer).
                    applyPointsPromotion(0L, 0L)
                } else {
                    // 当前的积分，折算的抵扣金额
                    val deduction = AmountUtil.pointsToAmount(points.value, setting.ratio)
                    //当前积分有变动
                    if (deduction != points.amount) {
                        // 积分设置变更提醒
                        saveOrderViewModel.showErrorDialog(getString(R.string.order_points_tips_points_ratio_changed))
                        // computeTotals gives the item total after any coupon but before points,
                        // so the deduction is clamped to it. For example, if the re-converted
                        // deduction exceeds that total, the points are cut back to
                        // amountToPoints(total) and the amount set to the total.
                        val totalPayable = computeTotals().first
                        if (deduction > totalPayable) {
                            // 积分不够，重新计算使用的积分
                            points.value = AmountUtil.amountToPoints(totalPayable, setting.ratio)
                            points.amount = totalPayable
                        } else {
                            // 积分足够，更新抵扣金额
                            points.amount = deduction
                        }
                        refreshBottomView()
                    }
                }
            }
        }

        /**
         * Uses as many points as allowed: the smaller of the available points and the points
         * needed to cover the whole total.
         */
        fun recalculatePoints() {
            val totalPayable = computeTotals().first
            // The available points are the buyer's balance plus the points field, which holds the
            // points a loaded order had already used, so editing an order can reuse them.
            val oldPoints = (mOrderEntity.buyer?.currentPoints ?: 0L) + points
            val setting = bottomPoints.pointsSetting
            // Falls back to a ratio of 0 while the setting is not yet loaded; the later setting
            // observer recalculates again when pointsPending is set.
            val ratio = setting?.ratio ?: 0L
            val orderItemEntity = mOrderEntity.orderItems?.firstOrNull()
            val newUsedPoints =
                    if (orderItemEntity == null || orderItemEntity.itemType != 4) {
                        if (!bottomPoints.isDeductionEnabled()) {
                            0L
                        } else {
                            // For example, with 500 points available and amountToPoints(total) =
                            // 300, 300 points are used; with only 100 available, 100 are used.
                            min(oldPoints, AmountUtil.amountToPoints(totalPayable, ratio))
                        }
                    } else {
                        0L
                    }
            // The deduction amount is derived back from the chosen points at the same ratio, so
            // value and amount stay consistent.
            applyPointsPromotion(newUsedPoints, AmountUtil.pointsToAmount(newUsedPoints, ratio))
        }
    }

    /**
     * Payable amount: the total from computeTotals (or the totals passed in) minus the points
     * deduction. The deduction comes from the given promotion or, when deduction is enabled, from
     * the order. It is clamped at 0; for example, a total of 1000 with a deduction of 1200 gives
     * 0.
     */
    private fun calculatePayable(totals: Pair<Long, Boolean>? = null, points: OrderPromotionEntity? = null): Long {
        val (total) = totals ?: computeTotals()
        val usedPoint = points
                ?: if (bottomPoints.isDeductionEnabled()) mOrderEntity.promotions?.firstOrNull { it.isPointsPromotion() } else null
        return Math.max(0, total - (usedPoint?.amount ?: 0L))
    }

    /**
     * 选择卡种回调
     */
    private fun applyCardDetail(items: CardDetailEntity) {
        // Runs for every card emitted by the shared card LiveData; it ensures orderItems is
        // non-null, which refreshRemarkView then treats as "a card was chosen".
        if (mOrderEntity.orderItems == null) {
            mOrderEntity.orderItems = ArrayList()
        }
        val item = mOrderEntity.orderItems.getOrNull(0)
        // Picking the same card again (matched by alias, any type but 3) raises its quantity. A
        // type 3 card or a different card replaces the single item.
        if (items.cardType != 3 && item?.itemAlias == items.cardAlias) {
            mOrderEntity.orderItems[0].run {
                // Quantity is capped at 12, and realPay is rebuilt as originPrice × num; for
                // example, price 100 going from 2 to 3 gives realPay 300. At 12 only a toast is
                // shown.
                if (num < 12) {
                    //已选的合并数量
                    num++
                    realPay = originPrice * num
                } else {
                    Toaster.show(getString(R.string.banka_toast_number_limit, 12))
                }
            }
        } else {
            val item = OrderItemEntity().apply {
                itemId = items.itemIdOf
                itemType = items.itemTypeOf
                itemSnapshotId = items.cardSnapshotId
                itemName = items.cardName
                itemAlias = items.cardAlias
                // Type 3 cards get promotionType 0 and others -2; the same rule is reapplied to
                // loaded orders in the saveOrderAndCoupon observer.
                promotionType = if (items.cardType == 3) 0 else -2
                originPrice = items.cardPrice
                num = 1
                realPay = originPrice * num
                //沿用已选的销售
                salesmen = mOrderEntity.orderItems?.firstOrNull()?.salesmen
            }
            // This path keeps orderItems at exactly one entry.
            mOrderEntity.orderItems.run {
                clear()
                add(item)
            }
        }
        mOrderPointsDelegate.recalculatePoints()
        refreshItemView()
        refreshBottomView()
        // Remark and gift views are hidden only before the first card is chosen, so they are
        // filled in once; later selections leave the typed remark and gifts alone.
        if (layoutRemark.visibility == View.GONE) {
            refreshRemarkView()
        }
    }

    /**
     * 选择权益回调
     */
    private fun applyCardRight(item: CardRightByGoodsIdEntity?) {
        // Applies the chosen right to the first item through OrderItemOperator and redraws only
        // the item view; totals and points are not recomputed here.
        item?.let {
            mOrderEntity.orderItems?.firstOrNull()?.let {
                val listItems = arrayListOf(item)
                val itemEntity = it.apply { OrderItemOperator(mOrderEntity).applyRight(this, item) }
                bkOrderItem.setLayoutDataByEntity(itemEntity)
            }
        }
    }

    /**
     * 选择销售回调
     */
    private fun applySalesmen(item: ArrayList<StaffEntity>?) {
        // Replaces the first item's salesmen with a fresh list built from the chosen staff (uid
        // and name); an empty selection leaves an empty list, while a null result changes nothing.
        item?.let {
            mOrderEntity.orderItems?.firstOrNull()?.let { itemEntity ->
                itemEntity.salesmen = ArrayList()
                it.forEach {
                    val saleEntity = SalesmenEntity().apply {
                        id = it.yzUid
                        name = it.name
                    }
                    itemEntity.salesmen?.add(saleEntity)
                }
                bkOrderItem.setLayoutDataByEntity(itemEntity)
            }
        }
    }


    /**
     * Maps card type to item type: 1→2, 2→3, 3→4, anything else 0. Item type 4 is what the points,
     * coupon and order-type rules test for.
     */
    private val CardDetailEntity.itemTypeOf: Int
        get() = when (cardType) {
            1 -> 2
            2 -> 3
            3 -> 4
            else -> 0
        }

    /**
     * Card types 1 and 2 use cardId, type 3 uses prepaidId, and any other type uses 0.
     */
    private val CardDetailEntity.itemIdOf: Long
        get() = when (cardType) {
            1 -> cardId
            2 -> cardId
            3 -> prepaidId
            else -> 0L
        }

    /**
     * 根据是否会员切换标题栏
     *
     * @param isMember 是否会员
     */
    private fun setTitleMode(isMember: Boolean) {
        // Only members get the left title view, which opens the member detail page.
        if (isMember) {
            createOrderTitle.showLeftView()
        } else {
            createOrderTitle.hideLeftView()
        }
    }


    /**
     * 选择权益/销售弹框结果的订阅
     */
    private var choiceDispose: Subscription? = null

    /**
     * 订阅选择权益/销售弹框的结果
     */
    private fun subscribeCardChoice() {
        // Drops any earlier subscription so repeated clicks do not stack handlers that would apply
        // one result several times.
        choiceDispose?.unsubscribe()
        // Receives every Intent posted on the bus. Other actions are ignored and keep the
        // subscription open until a rights or seller result arrives, and errors are swallowed by
        // the empty error action.
        choiceDispose = EventBus.getInstance().toObservable(Intent::class.java).subscribe(Action1<Intent> {
            when {
                it?.action == ActionConstants.OrderChoice.RIGHTS_RESULT -> {
                    applyCardRight(it.getParcelableExtra("choice_result_rights"))
                    choiceDispose?.unsubscribe() // 唯一订阅，及时释放
                }
                it?.action == ActionConstants.OrderChoice.SELLER_RESULT -> {
                    applySalesmen(it.getParcelableArrayListExtra("choice_result_new_seller"))
                    choiceDispose?.unsubscribe() // 唯一订阅，及时释放
                }
                else -> {
                }
            }
        }, Action1<Throwable> { })
        // Also added to the collection from getSubscriptions, alongside the field that is used for
        // early unsubscribe.
        getSubscriptions().add(choiceDispose)
    }

    /**
     * 打开会员详情页面
     */
    private fun openMemberDetail() {
        // Nothing happens when no member is shown.
        val member = searchMemberLayout.currentMember
        member?.let {
            val bundle = Bundle()
            bundle.putLong("YZ_UID", it.yzUid)
            val intent = CouponNavigator.getMemberDetailClass()
            getSplitHost()?.startFragment(intent, bundle)
        }
    }

    /**
     * 重置数据状态为新建
     */
    private fun resetOrder() {
        // The coupon and points field live outside the entity, so they are cleared here too; the
        // pointsPending and settingMissing flags are left as they are.
        mOrderEntity = OrderSaveEntity()
        mOrderCouponDelegate.coupon = null
        mOrderPointsDelegate.points = 0
        refreshAll()
    }

    /**
     * Each refresh reads only mOrderEntity and the delegates, so any change to them can be
     * followed by this call.
     */
    private fun refreshAll() {
        refreshMemberView()
        refreshItemView()
        refreshRemarkView()
        refreshBottomView()
    }


    /**
     * 刷新顾客数据
     */
    private fun refreshMemberView() {
        val buyer = mOrderEntity.buyer
        when {
            // A missing buyer or a uid of 0 clears the search input; otherwise the saved buyer is
            // rebuilt as a MemberListEntity so the layout shows it as the selected member.
            buyer?.yzUid ?: 0L == 0L -> searchMemberLayout.clearMobile()
            else -> {
                val info = MemberProfileInfoEntity(buyer.gender)
                val entity =
                        MemberListEntity(buyer.yzUid, buyer.mobile, buyer.name, buyer.memberName,
                                buyer.memoName, info)
                entity.avatar = buyer.avatar
                entity.uicAvatar = buyer.uicAvatar
                searchMemberLayout.setMemberData(entity)
            }
        }
    }

    /**
     * 刷新卡项视图
     */
    private fun refreshItemView() {
        // Only the first item is shown, matching the single-item list.
        if ((mOrderEntity.orderItems?.size ?: 0) > 0) {
            bkOrderItem.setLayoutDataByEntity(mOrderEntity.orderItems[0])
            bkOrderItem.visibility = View.VISIBLE
        } else {
            bkOrderItem.visibility = View.GONE
        }
    }

    /**
     * 刷新备注和礼品
     */
    private fun refreshRemarkView() {
        // A null list (fresh order) shows the empty tip. A list emptied by delete is non-null, so
        // the remark and gifts stay visible.
        if (mOrderEntity.orderItems == null) {
            tvTips.visibility = View.VISIBLE
            addOrderGiftLayout.visibility = View.GONE
            layoutRemark.visibility = View.GONE
        } else {
            tvTips.visibility = View.GONE
            addOrderGiftLayout.visibility = View.VISIBLE
            layoutRemark.visibility = View.VISIBLE
            layoutRemark.setInputStr(mOrderEntity.remark)
            addOrderGiftLayout.setGiftData(mOrderEntity.orderGiftItems)
        }
    }

    /**
     * 刷新底部价格和优惠
     */
    private fun refreshBottomView() {
        // Starts from the item total after any coupon; points are subtracted only when the points
        // view is active.
        val totals = computeTotals()
        var payable = totals.first
        val firstItem = mOrderEntity.orderItems?.firstOrNull()
        if (firstItem == null || firstItem.itemType != 4) {
            bottomPromotion.visibility = View.VISIBLE
            // The flag for whether any item has a goods promotion is passed on, so the coupon view
            // can tell that computeTotals skipped the coupon discount.
            bottomPromotion.bindCoupon(mOrderCouponDelegate.coupon, mOrderEntity.orderItems, totals.second, false)
            var usedPoint: OrderPromotionEntity? = null
            if (bottomPoints.isDeductionEnabled()) {
                bottomPoints.visibility = View.VISIBLE
                usedPoint = mOrderEntity.promotions?.firstOrNull { it.isPointsPromotion() }
                // The available points are computed the same way as in recalculatePoints, so the
                // view and the stored promotion agree.
                val oldPoints = (mOrderEntity.buyer?.currentPoints ?: 0L) + mOrderPointsDelegate.points
                bottomPoints.updatePoints(totals.first, oldPoints, usedPoint?.value
                        ?: 0L, usedPoint?.amount ?: 0L)
            } else {
                bottomPoints.visibility = View.GONE
            }
            // For an item of type 4 the payable amount stays at computeTotals' value, which still
            // subtracts any coupon held by the delegate.
            payable = calculatePayable(totals, usedPoint)
        } else {
            bottomPromotion.visibility = View.GONE
            bottomPoints.visibility = View.GONE
        }
        tvTotalPrice.text = getString(R.string.create_order_bottom_need_pay_format, AmountUtil.formatAmount(payable))
        // Both pay buttons are enabled only with at least one item, so submission code can read
        // orderItems[0].
        val isItemExist = (mOrderEntity.orderItems?.size ?: 0) > 0
        repayBtn.isEnabled = isItemExist
        takeMoneyBtn.isEnabled = isItemExist
    }

    /**
     * 计算总金额，和是否存在营销
     */
    private fun computeTotals(): Pair<Long, Boolean> {
        // Sums realPay over all items and sets the flag if any item has a goods promotion. The
        // coupon discount is subtracted only when none does; for example, items of 300 with a
        // coupon worth 50 give (250, false), or (300, true) if an item has a promotion.
        var totalPay = 0L
        var containPromotion = false
        mOrderEntity.orderItems?.forEach {
            totalPay += it.realPay
            if (!containPromotion) {
                containPromotion = it.hasGoodsPromotion()
            }
        }
        if (!containPromotion) {
            totalPay -= saveOrderViewModel.calculateCouponDiscount(mOrderCouponDelegate.coupon, mOrderEntity.orderItems, false)
        }
        return Pair(totalPay, containPromotion)
    }

    /**
     * 是否显示充值按钮
     */
    private fun updateRepayVisibility() {
        // Re-evaluated on every restoreFromBundle, so a change in repay rights shows up the next
        // time the page is shown.
        repayBtn.visibility = if (CoreRightsManager.canRepay()) View.VISIBLE else View.GONE
    }

    /**
     * Each property looks its view up again through view!!, so reading one while the fragment has
     * no view throws.
     */
    private val searchMemberLayout: SearchMemberInputLayout
        get() = view!!.findViewById(R.id.member_info)
    private val bottomPoints: OrderPointsItem
        get() = view!!.findViewById(R.id.bottom_points_deduction)
    private val bottomPromotion: OrderPromotionItem
        get() = view!!.findViewById(R.id.bottom_promotion)
    private val tvTotalPrice: TextView
        get() = view!!.findViewById(R.id.tv_total_money)
    private val repayBtn: TextView
        get() = view!!.findViewById(R.id.btn_repay_money)
    private val takeMoneyBtn: TextView
        get() = view!!.findViewById(R.id.btn_take_money)
    private val addOrderGiftLayout: AddOrderGiftLayout
        get() = view!!.findViewById(R.id.layout_add_gift)
    private val bkOrderItem: BankaOrderItem
        get() = view!!.findViewById(R.id.layout_banka_item)
    private val layoutRemark: InputRemarkView
        get() = view!!.findViewById(R.id.layout_remark)
    private val tvTips: TextView
        get() = view!!.findViewById(R.id.banka_empty_tips)
    private val createOrderTitle: CommonTitleLayout
        get() = view!!.findViewById(R.id.layout_create_order_title)

    private fun bindViewModels() {
        // Scopes differ on purpose: the member is shared across the activity, the card across the
        // parent fragment, and save, load and points state belong to this fragment.
        sharedMemberViewModel = ViewModelProviders.of(activity!!, BaseViewModel.Factory(activity!!)).get(SharedOrderMemberViewModel::class.java)
        banKaChoiceCardViewModel = ViewModelProviders.of(parentFragment!!, BaseViewModel.Factory(activity!!)).get(BankaChoiceCardViewModel::class.java)
        banKaChoiceCardViewModel.card.observe(this, Observer<CardDetailEntity?> { cardDetailEntity -> cardDetailEntity?.let { applyCardDetail(it) } })
        saveOrderViewModel = ViewModelProviders.of(this, BaseViewModel.Factory(activity!!)).get(SaveOrderViewModel::class.java)
        //保存页面: 收银，充值, 保存订单生成订单信息，刷新页面数据，刷新会员状态
        saveOrderViewModel.saveResult.observe(this, Observer<OrderSaveResult?> {
            // resetOrder replaces mOrderEntity right after, so the pay route gets the number from
            // the result rather than from the entity.
            it?.let {
                mOrderEntity.orderNo = it.orderNo
                // 重置页面
                resetOrder()
                //将orderNo传递出去
                val bundle = Bundle()
                bundle.putString("order_no", it.orderNo)
                val context = this@BanKaDetailFragment.context!!
                Navigator
                        .Builder(context)
                        .withBundle(bundle)
                        .build()
                        .navigate("//pay/pay")
            }
        })
        // A repay result also resets the page, but passes the result's trade order number to the
        // pay route.
        saveOrderViewModel.repayResult.observe(this, Observer<RepayOrderResultEntity?> {
            it?.let {
                // 重置页面
                resetOrder()
                //将orderNo传递出去
                val bundle = Bundle()
                bundle.putString("order_no", it.tradeOrderNo)
                val context = this@BanKaDetailFragment.context!!
                Navigator.Builder(context)
                        .withBundle(bundle)
                        .build()
                        .navigate("//pay/pay")
            }
        })
        // Only records the order number on the current entity; the page is not reset.
        saveOrderViewModel.saveResultForRepay.observe(this, Observer<OrderSaveResult?> { it?.let { mOrderEntity.orderNo = it.orderNo } })
        // Clearing the item's setting stops later points work from using the old one until
        // loadSetting delivers a new setting.
        saveOrderViewModel.pointsNotOpenError.observe(this, Observer<NetException?> { bottomPoints.pointsSetting = null })
        saveOrderViewModel.pointsNotEnoughError.observe(this, Observer<NetException?> { bottomPoints.resetPoints() })
        saveOrderViewModel.noNeedForOrderError.observe(this, Observer<NetException?> {
            // Setting the member data again with the current member makes the search layout reload
            // that member.
            searchMemberLayout.setMemberData(searchMemberLayout.currentMember)
        })
        saveOrderViewModel.pointsRatioChangedError.observe(this, Observer<NetException?> {
            // The server reported a ratio change: the setting is reloaded, and pointsPending makes
            // the setting observer recompute the used points.
            mOrderPointsDelegate.pointsPending = true
            pointsViewModel.loadSetting()
        })
        //从订单详情编辑进入,订单单号和实体
        getSaveOrderEntityViewModel = ViewModelProviders.of(this, BaseViewModel.Factory(activity!!)).get(GetSaveOrderEntityViewModel::class.java)
        // Edit path: the loaded entity and coupon replace the current state.
        getSaveOrderEntityViewModel.saveOrderAndCoupon.observe(this, Observer<Pair<OrderSaveEntity, CouponInfo?>?> {
            hideLoading()
            it?.let {
                if (it.first != null) {
                    mOrderEntity = it.first
                    mOrderCouponDelegate.coupon = it.second
                    // The points field takes the points the loaded order already used, so they
                    // count as available again.
                    mOrderPointsDelegate.points = mOrderEntity.promotions?.firstOrNull { it.isPointsPromotion() }?.value
                            ?: 0L
                    // Without a setting the ratio check cannot run yet; settingMissing defers it
                    // to the settingLiveData observer.
                    if (bottomPoints.pointsSetting == null) {
                        mOrderPointsDelegate.settingMissing = true
                    } else {
                        mOrderPointsDelegate.checkPointsRatio()
                    }
                    mOrderEntity.orderItems?.forEach {
                        // Normalizes promotionType the same way applyCardDetail does for new
                        // items.
                        it.promotionType = if (it.itemType == 4) 0 else -2
                    }
                    refreshAll()
                    //处理传来的数据后，置空
                    clearArguments()
                }
            }
        })
        // A failed order load shows the failure state instead of the form.
        getSaveOrderEntityViewModel.netWorkErrorObserver().observe(this, Observer<String?> { showLoadFailed() })
        pointsViewModel = ViewModelProviders.of(this, BaseViewModel.Factory(activity!!)).get(PointsViewModel::class.java)
        pointsViewModel.settingLiveData.observe(this, Observer<PointsDeductionSetting?> {
            if (it != null) {
                // The deferred ratio check is given this setting and runs on the order's own points,
                // before the view's setter pushes the points field into the order.
                if (mOrderPointsDelegate.settingMissing) {
                    mOrderPointsDelegate.settingMissing = false
                    mOrderPointsDelegate.checkPointsRatio(it)
                }
                // recalculatePoints reads the setting through bottomPoints, so it sees this update.
                bottomPoints.pointsSetting = it
                if (mOrderPointsDelegate.pointsPending) {
                    mOrderPointsDelegate.pointsPending = false
                    mOrderPointsDelegate.recalculatePoints()
                }
                // Runs for every non-null setting, since the points item's visibility and numbers
                // depend on it.
                refreshBottomView()
            }
        })
    }

    private fun clearArguments() {
        // Removing these keys stops later restoreFromBundle calls (on page show or visibility
        // change) from reloading the same order over the user's edits.
        getPageArguments().remove("order_no")
        getPageArguments().remove("order_entity")
        getPageArguments().remove("subscribe_order_entity")
    }

    private fun submitTakeMoney() {
        // 验证会员信息
        if (!validateMember()) {
            return
        }
        // Order type 2 is used for an item of type 4 and 1 otherwise; validateMember has already
        // required at least one item.
        val orderType = when (mOrderEntity.orderItems[0].itemType) {
            4 -> 2
            else -> 1
        }
        // The order is submitted only from the callback given to AopRunner.checkAndRun.
        AopRunner.checkAndRun(
                context,
                object : AopRunner.Callback {
                    override fun run() {
                        saveOrderViewModel.submitOrder(orderType, mOrderEntity, mOrderCouponDelegate.coupon)
                    }
                })
    }

    /**
     * Checks run in this order: a non-empty mobile; a valid mobile format unless a member with a
     * non-zero uid is selected; at least one item. Only after all pass is the buyer overwritten
     * with the search layout's gender, name, mobile and uid, with uid 0 for a non-member.
     */
    private fun validateMember(): Boolean {
        //检验手机号
        if (TextUtils.isEmpty(searchMemberLayout.getMobile())) {
            Toaster.showRes(R.string.banka_toast_empty_phone)
            return false
        }
        if (!(searchMemberLayout.currentMember?.yzUid ?: 0L != 0L) && !MobileUtil.isMobile(searchMemberLayout.getMobile())) {
            Toaster.showRes(R.string.phone_error)
            return false
        }
        if ((mOrderEntity.orderItems?.size ?: 0) <= 0) {
            Toaster.showRes(R.string.banka_toast_empty_card)
            return false
        }
        if (mOrderEntity.buyer == null) {
            mOrderEntity.buyer = OrderBuyerEntity()
        }
        mOrderEntity.buyer.gender = searchMemberLayout.getGender()
        mOrderEntity.buyer.name = searchMemberLayout.getName()
        mOrderEntity.buyer.mobile = searchMemberLayout.getMobile()
        mOrderEntity.buyer.yzUid = searchMemberLayout.currentMember?.yzUid ?: 0L
        return true
    }

    private fun showRepayDialog() {
        //校验会员信息
        if (!validateMember()) {
            return
        }
        // Uses the order's points promotion only when deduction is enabled; if nothing is left to
        // pay, no dialog opens.
        val amount = calculatePayable(points = null)
        if (amount <= 0) {
            Toaster.showRes(R.string.banka_repay_toast_zero_price)
            return
        }
        var dialog: RepayDialogFragment? = null
        // Declared first so the confirm callback can close the dialog it belongs to.
        dialog = RepayDialogFragment.newInstance(
                amount,
                Action1<Long> { i ->
                    if (submitRepay(i)) {
                        dialog?.dismiss()
                    }
                }, true)
        dialog?.show(fragmentManager, "banka_repay_dialog_fragment")
    }

    private fun submitRepay(inputAmount: Long?): Boolean {
        // Same order-type rule as submitTakeMoney; showRepayDialog has already validated that an
        // item exists.
        val orderType = when (mOrderEntity.orderItems[0].itemType) {
            4 -> 2
            else -> 1
        }
        AopRunner.checkAndRun(
                context,
                object : AopRunner.Callback {
                    override fun run() {
                        // Throws if the dialog passes a null amount.
                        saveOrderViewModel.submitRepay(orderType, mOrderEntity, mOrderCouponDelegate.coupon, inputAmount!!)
                    }
                })
        // Returns true once the request is handed to AopRunner, so the dialog closes at that
        // point.
        return true
    }

    override fun initView() {
        createOrderTitle.setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onRightClick() {
                // The right title action starts a new order.
                resetOrder()
            }
        })
        createOrderTitle.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onLeftClick() {
                openMemberDetail()
            }
        })
        createOrderTitle.hideLeftView()
        // Listeners are set before resetOrder and restoreFromBundle below, so the member selection
        // made during restore reaches the delegate.
        searchMemberLayout.setInputMemberListener(mOrderMemberDelegate)
        bkOrderItem.setBankaOrderItemListener(object : BankaOrderItem.BankaOrderItemListener {
            override fun onDelete(v: View, itemEntity: OrderItemEntity) {
                // Deleting the single item empties the list but keeps it non-null; points are
                // recomputed for a zero total.
                mOrderEntity.orderItems.clear()
                mOrderPointsDelegate.recalculatePoints()
                refreshItemView()
                refreshBottomView()
            }

            override fun onItemChanged(v: View, itemEntity: OrderItemEntity) {
                // The edited item replaces slot 0, then points are recomputed because its price or
                // quantity may have changed.
                mOrderEntity.orderItems.set(0, itemEntity)
                mOrderPointsDelegate.recalculatePoints()
                refreshBottomView()
            }

            override fun onRightsClick(v: View, itemEntity: OrderItemEntity) {
                // Subscribes before navigating so the dialog's result event is not missed.
                subscribeCardChoice()
                //跳转到选择权益
                val buyer = mOrderEntity.buyer?.yzUid ?: 0L
                // The dialog gets the buyer's uid (0 without a buyer) and the item's original
                // price.
                val recyclerItems = SelectCardRightsEntity(buyer, 0L, 0L, null, itemEntity.originPrice)
                val bundle = Bundle()
                bundle.putInt("choice_type", 2)
                bundle.putParcelable("choice_rights_params", recyclerItems)
                Navigator.Builder(context).withBundle(bundle).build().navigate("//order/choice_dialog")
            }

            override fun onSellerClick(v: View, itemEntity: OrderItemEntity) {
                subscribeCardChoice()
                //跳转到选择销售
                val bundle = Bundle()
                bundle.putInt("choice_type", 8)
                // The current salesmen are passed as the preselection; without any, the dialog
                // opens with no filter.
                if (itemEntity.salesmen != null) {
                    val filter = ChoiceSellerFilter()
                    filter.selectedData = OrderItemMapper.toStaffEntities(itemEntity.salesmen)
                    bundle.putParcelable("choice_seller_params", filter)
                }
                Navigator.Builder(context).withBundle(bundle).build().navigate("//order/choice_dialog")
            }
        })
        layoutRemark.addTextWatcher(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The remark is written to the entity on every edit, so submission needs no extra
                // read.
                mOrderEntity.remark = layoutRemark.getInputStr()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        addOrderGiftLayout.setListener(object : AddOrderGiftLayout.OnGiftListChangedListener {
            override fun onGiftListChanged(giftItemEntities: ArrayList<OrderGiftItemEntity>?) {
                // The gift list is replaced wholesale and may be null.
                mOrderEntity.orderGiftItems = giftItemEntities
            }
        })
        bottomPromotion.setListener(mOrderCouponDelegate)
        bottomPoints.setListener(mOrderPointsDelegate)
        repayBtn.setOnClickListener { showRepayDialog() }
        takeMoneyBtn.setOnClickListener { submitTakeMoney() }
        // Reset comes before restore, so restored or shared data is not wiped afterwards.
        resetOrder()
        restoreFromBundle(getPageArguments())
        // The setting arrives asynchronously and is handled in the settingLiveData observer.
        pointsViewModel.loadSetting()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_operate_banka
    }

    override fun onVisibleChanged(isVisibleToUser: Boolean) {
        super.onVisibleChanged(isVisibleToUser)
        // On show, arguments are re-checked and the setting reloaded. On hide, the member is
        // published for other pages.
        if (isVisibleToUser) {
            restoreFromBundle(getPageArguments())
            pointsViewModel.loadSetting()
        } else {
            sharedMemberViewModel?.setSelectedMember(searchMemberLayout.currentMember)
        }
    }

    override fun beforeInitViews() {
        // The delegates must exist before bindViewModels, whose observers call into them.
        mOrderMemberDelegate = OrderMemberDelegate()
        mOrderCouponDelegate = OrderCouponDelegate()
        mOrderPointsDelegate = OrderPointsDelegate()
        bindViewModels()
    }

    /**
     * Three cases: an order number to load, an order detail to convert, or otherwise the shared
     * member for a fresh page.
     */
    private fun restoreFromBundle(extras: Bundle) {
        updateRepayVisibility()
        if (extras.containsKey("order_no")) {
            //从订单详情编辑进入，点进来的时候无状态，--进入离开page切换的时候需要刷新
            val orderNo = extras.getString("order_no")
            // The loaded entity comes back through saveOrderAndCoupon, which then clears these
            // arguments.
            getSaveOrderEntityViewModel.loadOrderDetail(orderNo)
        } else if (extras.containsKey("order_entity")) {
            //从订单详情编辑进入，点进来的时候无状态，--进入离开page切换的时候需要刷新
            val orderDetailEntity = extras.getParcelable("order_entity") as OrderDetailEntity?
            //如果切换到这个page和member和上次是一样的
            val currentMember = searchMemberLayout.currentMember
            // Skips re-converting when the shown member is already that order's buyer, so
            // switching back to the page keeps the user's edits.
            if (!(currentMember != null && orderDetailEntity?.buyer?.yzUid == currentMember.yzUid)) {
                getSaveOrderEntityViewModel.onOrderDetailLoaded(orderDetailEntity)
            }
        } else {
            // A member already shown takes precedence over the shared one.
            if (searchMemberLayout.currentMember == null) {
                val selectedMember = sharedMemberViewModel?.getSelectedMember()
                if (selectedMember != null) {
                    //设置数据
                    searchMemberLayout.setMemberData(selectedMember)
                    //同步到订单买家
                    mOrderMemberDelegate.onMemberSelected(selectedMember)
                }
            }
        }
    }

    override fun onPageShow() {
        super.onPageShow()
        // Arguments may have changed while the page was away, so they are checked again each time
        // it is shown.
        restoreFromBundle(getPageArguments())
    }
}
