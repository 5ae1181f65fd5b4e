/*
 * Shows one performance-pay item as a bordered vertical card. The card holds the order's goods
 * rows, a technician section (only when orderItemType is 1) and a salesman section, and every
 * staff row carries the item's performancePay as its base number. Tapping a section title opens
 * the choice dialog through the router and subscribes to the RxBus intent stream. The chosen staff
 * are converted to AchievementStaffEntity and sent with the current order list to calculateItem.
 * The response's performanceInfo then replaces the stored one and redraws both staff sections,
 * while a counter shared by all instances lets only the latest picker opening take a result.
 */
package com.youzan.meiye.pay.ui.widget.achievement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.core.constants.choice.ChoiceEventNames
import com.youzan.meiye.core.model.subscribe.ChoiceSellerFilter
import com.youzan.meiye.core.model.subscribe.ChoiceTechFilter
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.model.achievement.AchievementInfoEntity
import com.youzan.meiye.orderapi.model.achievement.AchievementItemEntity
import com.youzan.meiye.orderapi.model.achievement.AchievementOrderEntity
import com.youzan.meiye.orderapi.model.achievement.AchievementStaffEntity
import com.youzan.meiye.orderapi.model.item.OrderTechnicianEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.pay.R
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import com.youzan.router.Router.RouterBuilder

import rx.Subscription
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * 绩效工资对应的item的view类
 */
class AchievementItemView : LinearLayout {

    /**
     * Holds the bus subscriber and the calculation request. requestPerformance clears it before
     * adding a new request, which also drops any bus subscriber still waiting, and
     * onDetachedFromWindow clears it.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * Bus subscriber of this view's latest picker opening; it is unsubscribed after one handled
     * result or once another opening takes over.
     */
    private var subscription: Subscription? = null
    /**
     * Number of the picker opening this view waits on; only the latest opening on any item takes
     * a result.
     */
    private var pickerToken = 0

    /**
     * Item last passed to setItemData. Picker preselection, the staff rows' base number and the
     * request payloads are built from it, and handleResponse replaces its performanceInfo.
     */
    private var itemData: AchievementItemEntity? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.shape_border_gray)
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_achievement_item_view, this, true)
        (findViewById(R.id.tech_title_view) as AchievementTitleView).mListener = object : AchievementTitleView.OnTitleClickListener{
            override fun onTitleClick() {
                openTechPicker()
            }
        }
        (findViewById(R.id.seller_title_view) as AchievementTitleView).mListener = object : AchievementTitleView.OnTitleClickListener{
            override fun onTitleClick() {
                openSellerPicker()
            }
        }
    }

    fun setItemData(model: AchievementItemEntity) {
        itemData = model
        setOrderInfo(model.orderItemList)
        // Only orderItemType 1 shows the technician section. For any other type it is GONE, and
        // setSellerInfo then hides the line between the sections because it reads this visibility.
        if (model.orderItemType == 1) {
            (findViewById(R.id.layout_tech_info) as LinearLayout).visibility = View.VISIBLE
            setTechInfo(model.performanceInfo?.technicians)
        } else {
            (findViewById(R.id.layout_tech_info) as LinearLayout).visibility = View.GONE
        }
        // Runs after the visibility above is set, because setSellerInfo decides the separator line
        // from it.
        setSellerInfo(model.performanceInfo?.salesmen)
    }

    /**
     * Appends one goods view and one divider per order entity, so 3 entries add 6 children; a null
     * list adds nothing.
     */
    private fun setOrderInfo(orderInfo: List<AchievementOrderEntity>?) {
        orderInfo?.forEachIndexed { i, achievementOrderEntity ->
            (findViewById(R.id.layout_order_info) as LinearLayout).addView(createGoodsView(i, achievementOrderEntity))
            // 添加分隔线
            (findViewById(R.id.layout_order_info) as LinearLayout).addView(createDividerView())
        }
    }

    private fun createGoodsView(index: Int, achievementOrderEntity: AchievementOrderEntity): AchievementGoodsView {
        val goodsView = AchievementGoodsView(context)
        // The index is the 0-based position in orderItemList.
        goodsView.bind(index, achievementOrderEntity)
        return goodsView
    }

    private fun setTechInfo(techData: ArrayList<AchievementStaffEntity>?) {
        // Keeps the first child and removes every later one, so redrawing after a calculation
        // replaces the old rows instead of stacking new ones below them.
        if ((findViewById(R.id.layout_tech_info) as LinearLayout).childCount > 1) {
            (findViewById(R.id.layout_tech_info) as LinearLayout).removeViews(1, (findViewById(R.id.layout_tech_info) as LinearLayout).childCount - 1)
        }
        techData?.forEachIndexed { i, achievementStaffEntity ->
            (findViewById(R.id.layout_tech_info) as LinearLayout).addView(createStaffInfoView(achievementStaffEntity, i + 1))
            // Dividers go only between rows: 3 technicians add row, divider, row, divider, row,
            // which is 5 views.
            if (i < techData.lastIndex) {
                (findViewById(R.id.layout_tech_info) as LinearLayout).addView(createDividerView())
            }
        }
    }

    private fun setSellerInfo(sellerData: ArrayList<AchievementStaffEntity>?) {
        val techData = itemData?.performanceInfo?.technicians
        // The technician list is read from itemData, not from the argument. In handleResponse,
        // itemData is updated before this runs, so the check sees the new technicians.
        if ((findViewById(R.id.layout_tech_info) as LinearLayout).visibility == View.VISIBLE && (techData == null || techData.isEmpty())) {
            findViewById<View>(R.id.tech_and_seller_line).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.tech_and_seller_line).visibility = View.GONE
        }
        // The bottom line shows only when there are no salesmen to draw below the section title.
        if (sellerData == null || sellerData.isEmpty()) {
            findViewById<View>(R.id.seller_bottom_line).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.seller_bottom_line).visibility = View.GONE
        }
        // Same clearing as in setTechInfo: the first child stays and earlier rows go.
        if ((findViewById(R.id.layout_seller_info) as LinearLayout).childCount > 1) {
            (findViewById(R.id.layout_seller_info) as LinearLayout).removeViews(1, (findViewById(R.id.layout_seller_info) as LinearLayout).childCount - 1)
        }
        sellerData?.forEachIndexed { i, achievementStaffEntity ->
            (findViewById(R.id.layout_seller_info) as LinearLayout).addView(createStaffInfoView(achievementStaffEntity, i + 1))
            if (i < sellerData.lastIndex) {
                (findViewById(R.id.layout_seller_info) as LinearLayout).addView(createDividerView())
            }
        }
    }

    private fun createStaffInfoView(achievementStaffEntity: AchievementStaffEntity, roleIndex: Int): AchievementInfoView {
        val achievementInfoView = AchievementInfoView(context)
        // Without an item the base number is 0.
        achievementInfoView.setBaseNumber(itemData?.performancePay ?: 0L)
        achievementInfoView.setIndex(roleIndex)
        achievementInfoView.setData(achievementStaffEntity)
        return achievementInfoView
    }

    private fun createDividerView(): View {
        val view = View(context)
        // The divider is 0.5dp tall, converted to pixels for the current density, and spans the
        // full width.
        val dividerHeight = context.resources.getDimensionPixelSize(R.dimen.dp_0_5)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight)
        view.setBackgroundResource(R.color.line_list_split_color)
        return view
    }

    /**
     * 订阅消息
     */
    private fun subscribeChoiceResult() {
        // Every intent on the bus reaches this subscriber; handleChoiceResult ignores actions
        // other than the two picker results. Bus errors are ignored. The previous opening's
        // subscriber is dropped first.
        subscription?.unsubscribe()
        // Each opening takes a new number from the shared counter. For example, item A opens and
        // gets 1, then item B opens and gets 2. When a result arrives, A sees 1 != 2 and
        // unsubscribes, and only B handles it.
        pickerToken = ++latestPickerToken
        subscription = RxBus.getInstance().observeIntents()
                .subscribe(object : Action1<Any?>{
                    override fun call(t: Any?) {
                        handleChoiceResult(t as Intent?)
                    }
                },ErrorIgnorer)
        // Added to the composite so that detaching, or a later requestPerformance, also ends it.
        subscriptions.add(subscription)
    }

    /**
     * 选择结果处理
     */
    private fun handleChoiceResult(intent: Intent?) {
        // A later opening on another item owns the result; this opening was left without a choice.
        if (pickerToken != latestPickerToken) {
            subscription?.unsubscribe()
            return
        }
        // Only the two picker actions are handled, and each unsubscribes after its first result.
        // Any other intent leaves the subscriber listening.
        if (intent?.action == ChoiceEventNames.ChoiceEvents.choiceNewTechAction) {
            // A missing extra gives null, which techsToStaff turns into an empty technician list.
            saveTechs(intent!!.getParcelableArrayListExtra<OrderTechnicianEntity>("choice_result_new_tech"))
            subscription?.unsubscribe()
        } else if (intent?.action == ChoiceEventNames.ChoiceEvents.choiceNewSellerAction) {
            saveSellers(intent!!.getParcelableArrayListExtra<StaffEntity>("choice_result_new_seller"))
            subscription?.unsubscribe()
        }
    }

    /**
     * 保存技师
     */
    private fun saveTechs(list: ArrayList<OrderTechnicianEntity>?) {
        // Builds a new request entity instead of editing itemData, so the stored item changes only
        // when a response arrives. The chosen technicians replace the old ones, and the salesmen
        // are carried over as they were.
        val itemData = AchievementItemEntity()
        itemData.orderItemList = this.itemData?.orderItemList
        (itemData).performanceInfo = AchievementInfoEntity()
        itemData.performanceInfo.technicians = techsToStaff(list)
        itemData.performanceInfo.salesmen = this.itemData?.performanceInfo?.salesmen
        requestPerformance(itemData)
    }

    /**
     * 保存员工
     */
    private fun saveSellers(sellerList : ArrayList<StaffEntity>?) {
        // Mirror of saveTechs: the chosen salesmen replace the old ones, and the technicians are
        // carried over.
        val itemData = AchievementItemEntity()
        itemData.orderItemList = this.itemData?.orderItemList
        itemData.performanceInfo = AchievementInfoEntity()
        itemData.performanceInfo.technicians = this.itemData?.performanceInfo?.technicians
        itemData.performanceInfo.salesmen = sellersToStaff(sellerList)
        requestPerformance(itemData)
    }

    /**
     * 实际请求更新绩效
     */
    private fun requestPerformance(itemData: AchievementItemEntity?) {
        // Clearing unsubscribes any calculation still in flight, so only the latest request's
        // response is applied to the view.
        subscriptions.clear()
        // Both callers pass a freshly built entity, so the non-null assertion holds.
        subscriptions.add(MeiyeOrder.get().getCommonService().calculateItem(itemData!!)
                .subscribe(object : ProgressSubscriber<Any>(context){
                    override fun onNext(t: Any?) {
                        handleResponse(t as AchievementItemEntity?)
                    }
                    /**
                     * 处理响应结果
                     */
                    private fun handleResponse(responseData: AchievementItemEntity?) {
                        // A null response changes nothing. Otherwise only performanceInfo is
                        // replaced, and orderItemList and performancePay stay as they were.
                        if (responseData != null) {
                            // Assigned before the two redraws because setSellerInfo reads the
                            // technicians from itemData.
                            this@AchievementItemView.itemData?.performanceInfo = responseData.performanceInfo
                            setTechInfo(responseData.performanceInfo.technicians)
                            setSellerInfo(responseData.performanceInfo.salesmen)
                        }
                    }
                }))
    }

    /**
     * 跳转选择技师界面
     */
    private fun openTechPicker() {
        // Copies the current technicians (id, name, assigned) into the picker's preselection.
        val selectedTechs = ArrayList<OrderTechnicianEntity>()
        itemData?.performanceInfo?.technicians?.forEach{
            val tech = OrderTechnicianEntity()
            tech.id = it.id
            tech.name = it.name
            tech.assigned = it.assigned
            selectedTechs.add(tech)
        }
        val techFilter = ChoiceTechFilter()
        val firsetItem = itemData?.orderItemList?.firstOrNull()
        // Goods and SKU come from the first order item only; with no order item both are 0.
        techFilter.goodsId = firsetItem?.itemId?.toLong()?: 0L
        techFilter.skuId = firsetItem?.skuId?: 0L
        techFilter.selectedData = selectedTechs
        techFilter.needCompensate = true
        val bundle = Bundle()
        // Technicians use choice type 7 with params under choice_tech_params; the seller picker
        // uses 8 with choice_seller_params.
        bundle.putInt("choice_type", 7)
        bundle.putParcelable("choice_tech_params", techFilter)
        RouterBuilder(context)
                .addExtras(bundle)
                .build()
                .navigate("//order/choice_dialog")
        // The result comes back as an intent on RxBus rather than to this view, so the
        // subscription is made after navigating.
        subscribeChoiceResult()
    }

    private fun openSellerPicker() {
        val selectedData = ArrayList<StaffEntity>()
        itemData?.performanceInfo?.salesmen?.forEach{
            val seller = StaffEntity()
            // A salesman's id is carried as yzUid, and no assigned flag is passed for salesmen.
            seller.yzUid = it.id
            seller.name = it.name
            selectedData.add(seller)
        }
        val sellerFilter = ChoiceSellerFilter()
        sellerFilter.selectedData = selectedData
        sellerFilter.needCompensate = true
        val bundle = Bundle()
        bundle.putInt("choice_type", 8)
        bundle.putParcelable("choice_seller_params", sellerFilter)
        RouterBuilder(context)
                .addExtras(bundle)
                .build()
                .navigate("//order/choice_dialog")
        subscribeChoiceResult()
    }

    /**
     * 将ArrayList<OrderTechnicianEntity>转换为ArrayList<AchievementStaffEntity>
     */
    private fun techsToStaff(list: ArrayList<OrderTechnicianEntity>?): ArrayList<AchievementStaffEntity> {
        // A null list gives an empty list; id, assigned and name are copied for each technician.
        val staff = ArrayList<AchievementStaffEntity>()
        list?.forEach {
            val seller = AchievementStaffEntity()
            seller.id = it.id
            seller.assigned = it.assigned
            seller.name = it.name
            staff.add(seller)
        }
        return staff
    }

    /**
     * 将ArrayList<StaffEntity>转换为ArrayList<AchievementStaffEntity>
     */
    private fun sellersToStaff(list: ArrayList<StaffEntity>?): ArrayList<AchievementStaffEntity> {
        val staff = ArrayList<AchievementStaffEntity>()
        list?.forEach {
            val seller = AchievementStaffEntity()
            // yzUid maps back to id, and assigned keeps the entity's default.
            seller.id = it.yzUid
            seller.name = it.name
            staff.add(seller)
        }
        return staff
    }

    override fun onDetachedFromWindow() {
        // clear unsubscribes both the bus and request subscriptions but leaves the composite
        // usable, so the view can subscribe again if it is reattached.
        subscriptions.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Passed as the onError handler so that a bus error does not reach RxJava's default, which
     * throws when no error handler is given.
     */
    private object ErrorIgnorer : Action1<Throwable?>{
        override fun call(t: Throwable?) {
        }
    }

    companion object {
        /**
         * Shared by every AchievementItemView, which lets an opening on one item take over from
         * another.
         */
        private var latestPickerToken = 0
    }
}
