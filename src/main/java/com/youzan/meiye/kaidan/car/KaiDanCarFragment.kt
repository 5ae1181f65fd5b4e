/*
 * Runs the billing cart screen. It shares an order-builder view model owned by the parent fragment
 * and uses a separate save view model. Whenever the builder's live data changes it redraws the
 * member, item list, gift, remark, coupon, points and paid-price sections. An order starts empty
 * through resetOrder, or from an order number or parcelled detail that hasOrderArguments reads
 * from args; a successful init then clears those keys, so later visibility calls do not load the
 * same order again. Sub-screens are opened with replaceFragment and report back through the data
 * callback, while an RxBus intent adds a picked goods item. Saving runs buildOrderSaveEntity, then
 * a shop validity check, then submitOrder; a non-null save result resets the cart and, in
 * save-and-collect mode, opens the pay route.
 */
package com.youzan.meiye.kaidan.car

import com.youzan.meiye.kaidan.base.onYzClickWithTrigger

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.business.order.SaveOrderViewModel
import com.youzan.meiye.business.order.builder.BaseOrderBuilderViewModel
import com.youzan.meiye.business.order.builder.OperateCounter
import com.youzan.meiye.business.order.builder.OperateState
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.business.order.model.OrderItemRightRemain
import com.youzan.meiye.commonapi.model.setting.PointsDeductionSetting
import com.youzan.meiye.core.aop.ShopValidChecker
import com.youzan.meiye.core.helper.AmountFormatter
import com.youzan.meiye.core.widget.coupon.CouponCallback
import com.youzan.meiye.kaidan.KaidanConstants
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.car.widget.kaidan.CarCommonItemLayout
import com.youzan.meiye.kaidan.car.widget.order.CarGiftLayout
import com.youzan.meiye.kaidan.keyboard.NumberKeyboardFactory
import com.youzan.meiye.kaidan.operate.KaiDanItemEditFragment
import com.youzan.meiye.kaidan.operate.OrderPointFragment
import com.youzan.meiye.kaidan.operate.OrderRemarkFragment
import com.youzan.meiye.kaidan.operate.ServiceGiftPickFragment
import com.youzan.meiye.kaidan.ui.dialog.ChoiceCouponFragment
import com.youzan.meiye.kaidan.ui.dialog.ChoiceGoodsOrderFragment
import com.youzan.meiye.kaidan.viewmodel.kaidan.KaidanViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.orderapi.model.create.OrderSaveResult
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.OrderOutBizExtInfoEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.router.Router
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import kotlinx.android.synthetic.main.fragment_car_list.*
import kotlinx.android.synthetic.main.layout_car_content_new_kaidan.*
import kotlinx.android.synthetic.main.layout_car_order_promotion.*
import rx.functions.Action1
import kotlin.math.max

/**
 * Both view models are lateinit and are set only in initCarViewModels, so any callback that
 * reaches them before initViews has run would throw.
 */
class KaiDanCarFragment : BaseCarFragment() {

    // 开单 ViewModel
    private lateinit var kaidanViewModel: KaidanViewModel

    // 保存订单 ViewModel
    private lateinit var saveOrderViewModel: SaveOrderViewModel

    // 积分抵扣配置
    private var pointsDeductionSetting: PointsDeductionSetting? = null

    // 保存并收款 / 仅保存
    private var saveMode: Boolean = true

    // 项目 Adapter
    private val orderItemAdapter: OrderItemAdapter = OrderItemAdapter()

    /**
     * 初始化 ViewModel
     */
    private fun initCarViewModels() {
        // 创建 SaveOrderViewModel
        saveOrderViewModel = getViewModel(SaveOrderViewModel::class.java)
        // A null result is ignored. The cart is reset before routing, so the pay screen is opened
        // with the order number while the cart behind it is already empty. saveMode is read when
        // the result arrives, so it reflects the last bottom button pressed.
        saveOrderViewModel.saveResult.observe(this, Observer<OrderSaveResult> { result ->
            if (result != null) {
                resetOrder()
                if (saveMode) {
                    val bundle = Bundle()
                    bundle.putString("order_no", result.orderNo)
                    // context!! throws if the fragment has been detached by the time the save
                    // result is delivered.
                    Router.RouterBuilder(context!!).withBundle(bundle).build().open("//pay/pay")
                }
            }
        })
        // The points-not-open and ratio-changed errors drop the cached setting as well as zeroing
        // the deduction and resetting the save state. Because the setting is null afterwards, the
        // next successful init applies null at the line that re-applies it. The not-needed and
        // not-enough errors only zero the deduction.
        saveOrderViewModel.pointsNotOpenError.observe(this, Observer<NetException> {
            this.pointsDeductionSetting = null
            kaidanViewModel.applyDeduction(0L, 0L)
            resetSaveState()
        })
        saveOrderViewModel.noNeedForOrderError.observe(this, Observer<NetException> {
            kaidanViewModel.applyDeduction(0L, 0L)
        })
        saveOrderViewModel.pointsNotEnoughError.observe(this, Observer<NetException> {
            kaidanViewModel.applyDeduction(0L, 0L)
        })
        saveOrderViewModel.pointsRatioChangedError.observe(this, Observer<NetException> {
            this.pointsDeductionSetting = null
            kaidanViewModel.applyDeduction(0L, 0L)
            resetSaveState()
        })

        // 使用父 Fragment 作为 ViewModel 的 Owner
        val parentFragment =  this.parentFragment

        // The owner is the parent fragment, so this builder state is shared with other fragments
        // under the same parent. parentFragment!! makes this fragment usable only when it is
        // nested.
        kaidanViewModel = getFragmentViewModel(
            KaidanViewModel::class.java,
            parentFragment!!
        )

        // Loading is hidden whatever the outcome. On success the cached points setting is applied
        // before the redraw, and the order arguments are cleared so that later calls to
        // hasOrderArguments find nothing and do not reload. A null or failed result shows the
        // network error view.
        kaidanViewModel.initResult.observe(this, Observer<BaseOrderBuilderViewModel.InitViewResult> { result ->
            hideLoading()
            if (result != null && result.isSuccess) {
                kaidanViewModel.applyPointsSetting(pointsDeductionSetting)
                refreshAllViewsInternal()
                clearOrderArgumentsInternal()
            } else {
                showNetErrorWithMargin()
            }
        })

        // The Boolean value is ignored: any change to the loading state triggers a points-section
        // redraw.
        kaidanViewModel.getLoadingState().observe(this, Observer<Boolean> {
            // 刷新积分抵扣区域
            refreshPointsSection()
        })

        // Selection is drawn in bindItem through itemView.setSelected, so every row must be
        // rebound, not just the newly selected one.
        kaidanViewModel.getSelectedItem().observe(this, Observer<OrderItemEntity> {
            // 更新所有Item的状态
            orderItemAdapter.notifyDataSetChanged()
        })

        // 监听项目列表变化
        kaidanViewModel.getOrderItems().observe(this, Observer<List<OrderItemEntity>> {
            // 实时更新数据
            setOrderItems(it)
            // Besides the points row, this also redraws the coupon row and the paid-price line,
            // which depend on the current items.
            refreshPointsSection()
        })
    }

    /**
     * 注册 Intent 监听器
     */
    private fun registerIntentListener() {
        // Only intents whose action matches the goods-item event are handled. The item is
        // required; the right info may be null and is passed through as it is. The empty error
        // action ignores errors from the stream.
        compositeSubscription.add(RxBus.getInstance().observeIntents().subscribe(Action1<Any?> { value ->
            val intent = value as Intent?
            if (intent != null &&
                intent.action == KaidanConstants.EventHolder.choiceKaidanGoodsItem
            ) {
                val item = intent.getParcelableExtra<OrderItemEntity?>(KaidanConstants.ExtraKeys.choiceKaidanGoodsItem)
                val rightInfo = intent.getParcelableExtra<CreateOrderWithRightInfo?>(KaidanConstants.ExtraKeys.choiceKaidanRightInfo)
                if (item != null) {
                    kaidanViewModel.submitWithRight(item, rightInfo)
                }
            }
        }, Action1<Throwable> { })
        )
    }

    /**
     * Order matters here. Base views come first, then the view models, and only then the listeners
     * that use kaidanViewModel. The reset at the end runs only when no order arguments started a
     * load.
     */
    override fun initViews() {
        super.initViews()
        initCarViewModels()

        // 监听 Intent 消息
        registerIntentListener()

        // 赠品区域
        view_car_gift.setListener(object : CarGiftLayout.GiftSelectListener {
            override fun onDelete(giftItem: OrderGiftItemEntity) {
                // 1. 更新 ViewModel 中的赠品列表
                kaidanViewModel.addGiftItem(giftItem)
                
                // 2. 同步更新 view_car_gift 显示
                view_car_gift.setGiftItemData(kaidanViewModel.giftItems)

                // 3. 通知父级容器
                passDataToContainer(null)
            }
        })
        view_car_gift.onYzClickWithTrigger {
            val bundle = Bundle()
            var data = kaidanViewModel.giftItems
            if (data == null) {
                data = ArrayList()
            }
            // A null gift list becomes an empty one. The cast throws if the view model returns a
            // List that is not an ArrayList.
            bundle.putParcelableArrayList("order_gift_list", data as ArrayList<OrderGiftItemEntity>)
            replaceFragment(ServiceGiftPickFragment::class.java, bundle)
        }

        // 备注区域
        view_car_remark.onYzClickWithTrigger {
            val bundle = Bundle()
            // The remark screen starts from the current note; its result returns through setRemark
            // in the data callback.
            bundle.putString("order_remark", kaidanViewModel.orderNote)
            replaceFragment(OrderRemarkFragment::class.java, bundle)
        }

        // 选择优惠券
        view_order_coupon.onYzClickWithTrigger {
            // 通知父级容器
            passDataToContainer(null)

            val memberId = kaidanViewModel.memberId
            // The member id scopes the coupon list and the current coupon is passed so it can be
            // shown as chosen. A pick, including null, goes straight to applyCoupon.
            ChoiceCouponFragment.show(
                activity,
                memberId,
                0L,
                object : CouponCallback {
                    override fun onCouponSelected(coupon: CouponInfo?) {
                        kaidanViewModel.applyCoupon(coupon)
                    }
                },
                kaidanViewModel.getCurrentCoupon(),
            )
        }

        // 选择积分抵扣
        view_order_points.onYzClickWithTrigger {
            // getPayAmount() is the points the loaded order already holds (its points promotion's
            // value), passed as the locked points; getPointsAmount() is the price before points,
            // passed as the base price.
            val lockedPoints: Long = kaidanViewModel.getPayAmount()
            val basePrice: Long = kaidanViewModel.getPointsAmount()

            // The chosen deduction comes back through updatePointsDeduction, and the setting
            // through setPointsDeductionSetting, in the data callback.
            val bundle: Bundle = Bundle()
            bundle.putLong("EXTRA_PARAM_BASE_PRICE", basePrice)
            bundle.putLong("EXTRA_PARAM_LOCKED_POINTS", lockedPoints)
            replaceFragment(OrderPointFragment::class.java, bundle)
        }

        // 项目列表
        order_item_list.setLayoutManager(LinearLayoutManager(context))
        order_item_list.setAdapter(orderItemAdapter)
        order_item_list.setItemAnimator(DefaultItemAnimator())

        // 检查订单参数，决定是否重置
        if (!hasOrderArguments(this.args)) {
            // With arguments present, hasOrderArguments has already started a load, and initResult
            // finishes the setup instead of this reset.
            resetOrder()
        }
    }

    override fun onGiftLayoutReset() {
        resetGiftLayout()
    }

    private fun resetGiftLayout() {
        view_car_gift.refreshVisibility()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.layout_car_content_new_kaidan
    }

    fun onVisibleRefresh() {
        // The return value is ignored. Because successful inits clear the arguments, this reloads
        // only when new keys have been put into args since then.
        hasOrderArguments(this.args)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Same re-check as onVisibleRefresh, run each time the fragment becomes visible to the
            // user.
            hasOrderArguments(this.args)
        }
    }

    override fun getPromotionCallback(): BaseCarFragment.CarIntentListener? {
        return null
    }

    override fun resetOrder() {
        hideLoading()
        // Called after a save, at start without arguments, and when the member changes on a
        // points-enabled order.
        kaidanViewModel.loadEmptyDetail()
    }

    /**
     * 埋点
     */
    override fun trackClearCarClick() {
        AnalyticsFacade.getInstance().trackViewClick(
            tv_clear_car,
            "p_car_clear_all",
            hashMapOf("type" to "kaidan")
        )
    }

    override fun getPromotionLayoutId(): Int {
        return R.layout.layout_car_order_promotion
    }

    /**
     * 设置数据
     */
    private fun setOrderItems(list: List<OrderItemEntity>?) {
        orderItemAdapter.updateItems(list)
    }

    private fun bindMemberLayout() {
        // Buyer, reserve info and removability all come from the view model, so this must run
        // after an order is loaded.
        layout_order_member.setMemberData(kaidanViewModel.buyer)
        layout_order_member.setReserveInfo(kaidanViewModel.getReserveInfo())
        val isPointsEnabled = kaidanViewModel.isPointsEnabled()
        // The member of an order made from a reservation cannot be removed, which matches the reset
        // done in setMember.
        layout_order_member.setCanRemoveMember(!isPointsEnabled)
    }

    /**
     * Full redraw from the view model, run after each successful init; sections also refresh
     * individually from their observers.
     */
    private fun refreshAllViewsInternal() {
        bindMemberLayout()
        setOrderItems(kaidanViewModel.items)

        view_car_remark.setText(kaidanViewModel.orderNote)
        view_car_gift.setGiftItemData(kaidanViewModel.giftItems)

        refreshPointsSection()
        resetGiftLayout()
    }

    private fun refreshPointsSection() {
        setOrderItems(kaidanViewModel.items)

        val memberId: Long = kaidanViewModel.memberId
        val pointsResult: OperateCounter = kaidanViewModel.getPointsResult()
        // The result codes are tested in order, and the points shadow is hidden only for -30. Code
        // 1 shows the deduction limit only when amount is positive; code 1 with amount 0, like any
        // other code, falls to the default display.
        if (pointsResult.resultCode == -30) {
            view_order_points.showPoints(0, false)
            view_order_points_shadow.visibility = View.GONE
        } else if (pointsResult.resultCode == -20) {
            view_order_points.showPoints(0, false)
            view_order_points_shadow.visibility = View.VISIBLE
        } else if (pointsResult.resultCode == -10) {
            view_order_points.showHint(getString(R.string.kaidan_order_promotion_disable_mutil_pay))
            view_order_points_shadow.visibility = View.VISIBLE
        } else if (pointsResult.resultCode == 1 && pointsResult.amount > 0) {
            view_order_points.showDeduction(pointsResult.limit)
            view_order_points_shadow.visibility = View.VISIBLE
        } else {
            // Points are shown only for a member with a positive id; the number displayed is the
            // points the loaded order holds (getPayAmount) plus the member's current points.
            val pointsVisible: Boolean = memberId > 0
            val originPoints: Long = kaidanViewModel.getPayAmount()
            view_order_points.showPoints((originPoints + getCurrentPoints()), pointsVisible)
            view_order_points_shadow.visibility = View.VISIBLE
        }

        val paymentInfo: OperateState = kaidanViewModel.getPaymentInfo()
        // The coupon row gets the member id, whether a coupon is applied, and the payment state.
        view_order_coupon.update(
            memberId,
            kaidanViewModel.getCurrentCoupon() != null,
            paymentInfo
        )

        val totalPaidPrice: Long = kaidanViewModel.getDiscount()
        // A value of zero or less clears and hides the line. Otherwise the plain paid format is
        // used unless the out-biz info gives userRole 1 or 2.
        if (totalPaidPrice <= 0) {
            online_paid_price_tv.text = ""
            online_paid_price_tv.visibility = View.GONE
        } else {
            val outBizExtInfo: OrderOutBizExtInfoEntity? = kaidanViewModel.getOutBizExtInfo()
            var text: String =
                getString(R.string.create_order_bottom_paid_format, AmountUtil.centsToYuanLong(totalPaidPrice))
            if (outBizExtInfo != null && outBizExtInfo.userRole == 1) {
                // Example: totalPaidPrice 5000 and leaderPaymentPrice 3000 give 8000 cents for the
                // total. togetherPeople 3 gives 2 others, and this payment is 3000 cents, each
                // converted with centsToYuanLong.
                val totalAmountPrice = AmountUtil.centsToYuanLong(totalPaidPrice + outBizExtInfo.leaderPaymentPrice)
                // max keeps the count at 0 when togetherPeople is 0, instead of showing -1.
                val toLinkPerson: Int = max(0, (outBizExtInfo.togetherPeople - 1))
                val thisPayPrice = AmountUtil.centsToYuanLong(outBizExtInfo.leaderPaymentPrice)
                text = getString(
                    R.string.create_order_bottom_paid_together_owner,
                    totalAmountPrice,
                    toLinkPerson,
                    thisPayPrice
                )
            } else if (outBizExtInfo != null && outBizExtInfo.userRole == 2) {
                val otherAmountPrice =
                    AmountUtil.centsToYuanLong(max(0L, (totalPaidPrice - outBizExtInfo.followerPaidPrice)))
                val thisPayPrice = AmountUtil.centsToYuanLong(outBizExtInfo.followerPaidPrice)
                text = getString(R.string.create_order_bottom_paid_together_part, otherAmountPrice, thisPayPrice)
            }
            online_paid_price_tv.text = text
            online_paid_price_tv.visibility = View.VISIBLE
        }
    }

    override fun createMemberCallback(): BaseCarFragment.CarDataListener {
        return object : BaseCarFragment.CarDataListener {
            override fun setMember(member: MemberListEntity?) {
                // On an order made from a reservation, switching to another member or removing the
                // member resets the whole order; otherwise the member is just replaced on the
                // current order.
                if (
                    kaidanViewModel.isPointsEnabled() &&
                    (member == null || member.yzUid != kaidanViewModel.memberId)
                ) {
                    resetOrder()
                } else {
                    // When points are not enabled, a null member is passed to setMember as well;
                    // no reset happens.
                    kaidanViewModel.setMember(member)
                }
            }

            override fun setGiftItems(gifts: ArrayList<OrderGiftItemEntity>?) {
                kaidanViewModel.setGiftItems(gifts)

                // The view is redrawn from the view model's list rather than from the argument, so
                // it shows what the view model kept.
                view_car_gift.setGiftItemData(kaidanViewModel.giftItems)
            }

            override fun setRemark(remark: String) {
                kaidanViewModel.setOrderNote(remark)
                // The text is read back from the view model after setting, so the view shows the
                // stored note.
                view_car_remark.setText(kaidanViewModel.orderNote)
            }

            override fun updatePointsDeduction(deductPoint: Long, deductCash: Long) {
                kaidanViewModel.applyDeduction(deductPoint, deductCash)
            }

            override fun setPointsDeductionSetting(setting: PointsDeductionSetting?) {
                // The setting is cached so that each successful init can re-apply it; the points
                // errors drop it again.
                this@KaiDanCarFragment.pointsDeductionSetting = setting
                kaidanViewModel.applyPointsSetting(setting)
            }
        }
    }

    override fun createBottomCallback(): BaseCarFragment.CarButtonListener {
        return object : BaseCarFragment.CarButtonListener {
            override fun onCashClick() {
                // saveMode must be set before submitting, because the save-result observer reads
                // it when the result arrives.
                this@KaiDanCarFragment.saveMode = true
                AnalyticsFacade.getInstance().trackViewClick(tv_bottom_cash, "p_pay_source", "type", "billing")
                submitOrderInternal()
            }

            override fun onRedLineClick() {
                // false means a successful save only resets the cart and does not open the pay
                // route.
                this@KaiDanCarFragment.saveMode = false
                submitOrderInternal()
                // 添加埋点
                AnalyticsFacade.getInstance().trackViewClick(
                    tv_bottom_cash, "p_car_btn_save", hashMapOf("type" to "kaidan")
                )
            }

            override fun onGreyLineClick() {
                val fragment: ChoiceGoodsOrderFragment? =
                    ChoiceGoodsOrderFragment.newInstance(Action1<String> { orderNo ->
                        if (orderNo != null) {
                            // 清除旧参数
                            clearOrderArgumentsInternal()
                            // Stale entity keys are removed first so only the new order number
                            // remains. Once that load succeeds, initResult clears it as well.
                            args.putString("order_no", orderNo)

                            // 加载新数据
                            hasOrderArguments(this@KaiDanCarFragment.args)
                        }
                    })
                // If newInstance returns null, no dialog appears, but the click is still tracked.
                fragment?.show(this@KaiDanCarFragment.fragmentManager, "choice_goods_order_list_fragment_dialog")
                AnalyticsFacade.getInstance().trackViewClick(tv_bottom_grey_line, "p_car_btn_get_order")
            }
        }
    }

    override fun getSaveButtonText(): String {
        return getString(R.string.cashier_work_car_btn_save_order)
    }

    override fun getOrderButtonText(): String {
        return getString(R.string.cashier_work_car_btn_get_order)
    }

    /**
     * Precedence is order number, then order_entity, then subscribe_order_entity. The first one
     * present starts a load and returns true, and an empty order number counts as absent. The keys
     * are not removed here; that waits for a successful init, so a failed load is tried again on
     * the next visibility call.
     */
    private fun hasOrderArguments(args: Bundle): Boolean {
        val orderNo: String? = args.getString("order_no")
        val entity: OrderDetailEntity? = args.getParcelable("order_entity")
        val subEntity: OrderDetailEntity? = args.getParcelable("subscribe_order_entity")
        return if (!TextUtils.isEmpty(orderNo)) {
            kaidanViewModel.loadOrderByNo(orderNo!!)
            true
        } else if (entity != null) {
            kaidanViewModel.loadDetail(entity)
            true
        } else if (subEntity != null) {
            kaidanViewModel.loadDetail(subEntity)
            true
        } else {
            false
        }
    }

    private fun clearOrderArgumentsInternal() {
        args.remove("order_entity")
        args.remove("subscribe_order_entity")
        args.remove("order_no")
    }

    private fun submitOrderInternal() {
        val create: OrderSaveEntity? = buildOrderSaveEntity()

        // A null entity from createOrder ends the submit here, with no message from this fragment.
        if (create == null) {
            return
        }

        // submitOrder is reached only through onShopValid, with 0 as its first argument and the
        // view model's available coupon.
        ShopValidChecker.checkShopValid(
            context,
            object : ShopValidChecker.ShopValidCallback {
                override fun onShopValid() {
                    saveOrderViewModel.submitOrder(
                        0,
                        create,
                        kaidanViewModel.getAvailableCoupon()
                    )
                }
            })
    }

    private fun buildOrderSaveEntity(): OrderSaveEntity? {
        // The text typed into the member layout is passed so the view model can use it when
        // building the order.
        return kaidanViewModel.createOrder(layout_order_member.getEditTextInput())
    }

    private fun showNumberKeyboardInternal(item: OrderItemEntity, anchor: View) {
        // 通知父级容器
        passDataToContainer(null)

        // The item's right remain, possibly null, is given to the keyboard along with the current
        // quantity as its start value.
        val remain: OrderItemRightRemain? = kaidanViewModel.getRightRemain(item)
        NumberKeyboardFactory.createNumberKeyboard(
            context!!,
            item.num.toString(),
            remain,
            Action1<String> { value ->
                val num: Int = AmountUtil.yuanToCentsFloor(value).toInt()
                if (num > 0) {
                    kaidanViewModel.applyDiscountRate(item, num)
                } else {
                    ToastUtil.show(R.string.kaidan_numberkeyboard_item_num_min_toast)
                }
            }).apply {
            // The keyboard is placed with position 2 and anchored on the row's view.
            setKeyboardPosition(2)
            showAtView(anchor)
        }.show()
    }

    private fun bindConsumeAccount(orderItem: OrderItemEntity?) {
        val account: String? = orderItem?.consumeAccountNo
        // Rows without an account number do nothing here.
        if (!TextUtils.isEmpty(account)) {
            kaidanViewModel.selectAccount(account!!)
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        // When hidden, the selection is cleared so no row stays highlighted. The null check avoids
        // posting a redundant null to the observers.
        if (!isVisible) {
            // 清理选中项
            if (kaidanViewModel.getSelectedItem().value != null) {
                kaidanViewModel.getSelectedItem().setValue(null)
            }
        }
    }

    /**
     * Keeps its own copy of the item list in data. Positions passed to notify calls are offset by
     * the header count.
     */
    inner class OrderItemAdapter : TitanAdapter<OrderItemEntity>(
        R.layout.item_kaidan_order_item_list,
        ArrayList<OrderItemEntity>()
    ) {

        /**
         * Replaces the whole list. Example: going from 5 items to 3 notifies 2 removals at the
         * header offset, then a full change. Going from 2 to 4 notifies 2 insertions, then a
         * change over all rows. Equal counts remove 0 rows and then refresh everything.
         */
        fun updateItems(list: List<OrderItemEntity>?) {
            var oldCount = data.size
            var newCount = if (list != null) list.size else 0
            data.clear()
            data.addAll(list ?: emptyList())
            if (oldCount >= newCount) {
                notifyItemRangeRemoved(getHeaderCount(), (oldCount - newCount))
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(getHeaderCount(), (newCount - oldCount))
                notifyItemRangeChanged(0, getItemCount())
            }
        }

        private fun isAccountChanged(index: Int, account: String?): Boolean {
            // An index out of range, such as -1 for the first row, counts as changed, so the first
            // row with an account always shows the group header.
            if (index < 0 || data.size <= index) {
                return true
            }

            return account != data[index].consumeAccountNo
        }

        /**
         * Rows with the same account number in a run share one header, shown on the first row of
         * the run. Later rows in the run hide the header and space line, and rows without an
         * account show only the space line.
         */
        override fun bindItem(holder: ViewHolder, position: Int, item: OrderItemEntity?) {
            super.bindItem(holder, position, item)

            val account: String? = item?.consumeAccountNo
            if (!TextUtils.isEmpty(account) && isAccountChanged(position - 1, account!!)) {
                val list = kaidanViewModel
                    .getConsumeAccountResults()
                    .filter { it.accountNo == account }
                holder.getView<View>(R.id.space_line).visibility = View.VISIBLE
                holder.getView<View>(R.id.account_group).visibility = View.VISIBLE
                // The name comes from the first matching result, or is empty when no consume
                // result has this account.
                holder.getTextView(R.id.account_name).text = list.firstOrNull()?.accountName ?: ""

                var totalCostPrice = 0L
                // The cost sums totalUsed over every result with this account. Example: 1200 and
                // 800 give 2000, which formatYuan then formats.
                for (result in list) {
                    totalCostPrice += result.totalUsed
                }

                val haokaPriceString = AmountFormatter.formatYuan(totalCostPrice)
                holder.getTextView(R.id.account_cost_price).text =
                    getString(R.string.kaidan_order_item_haoka_price_title, haokaPriceString)
            } else if (!TextUtils.isEmpty(account)) {
                holder.getView<View>(R.id.space_line).visibility = View.GONE
                holder.getView<View>(R.id.account_group).visibility = View.GONE
            } else {
                holder.getView<View>(R.id.space_line).visibility = View.VISIBLE
                holder.getView<View>(R.id.account_group).visibility = View.GONE
            }

            val itemView = holder.getView<CarCommonItemLayout>(R.id.order_item_view)
            itemView.setLayoutDataByEntity(item)
            // The listener is set again on every bind because row views are recycled; each
            // callback uses this bind's item.
            itemView.setListener(object : CarCommonItemLayout.CarCommonItemActionListener {
                override fun onNumClick(entity: OrderItemEntity, view: View) {
                    if (item != null) {
                        showNumberKeyboardInternal(item, itemView)
                    }
                }

                override fun onDeleteClick(entity: OrderItemEntity) {
                    // Delete only marks the entity as selected in the view model; the selection
                    // observer then rebinds all rows.
                    kaidanViewModel.selectItem(entity)
                    AnalyticsFacade.getInstance().trackViewClick(itemView, "p_car_remove_order_item", hashMapOf("type" to "kaidan"))
                }

                override fun onAccountDeleteClick(entity: OrderItemEntity) {
                }
            })
            itemView.onYzClickWithTrigger {
                // The bundle passed on is empty, so the edit screen receives the row only through
                // the shared selection set here.
                kaidanViewModel.getSelectedItem().setValue(item)

                replaceFragment(KaiDanItemEditFragment::class.java, Bundle())
            }
            // Highlighting compares with the selected value using equals; a null item is never
            // shown as selected.
            itemView.setSelected(item != null && item == kaidanViewModel.getSelectedItem().value)

            holder.getView<View>(R.id.account_cost_delete).onYzClickWithTrigger {
                // A row with an account number selects that account in the view model; one without
                // does nothing.
                bindConsumeAccount(item)
            }
        }
    }
}
