/*
 * Base screen for editing one order item. Subclasses supply a title and result callbacks, then
 * build the screen from factory methods that create info, seller, technician, rights,
 * price-discount and divider views and add them to three containers: top, center and bottom.
 * Clicking a seller, technician or rights row first subscribes to the RxBus intent stream, then
 * routes to the choice dialog with a type code and parameters. The matching result action goes to
 * onSellersChosen, onTechniciansSelected or onRightsChosen, and that subscription then ends.
 */
package com.youzan.meiye.kaidan.base

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.fragment.onYzClickWithTrigger
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.core.constants.BroadcastActions
import com.youzan.meiye.core.helper.TechTitleHelper
import com.youzan.meiye.core.model.serviceOrder.SelectCardRightsEntity
import com.youzan.meiye.core.model.subscribe.ChoiceSellerFilter
import com.youzan.meiye.core.model.subscribe.ChoiceTechFilter
import com.youzan.meiye.core.widget.PriceDiscountView
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.ui.widget.KaidanItemInfoLayout
import com.youzan.meiye.kaidan.ui.widget.common.KaiDanPickRightsItem
import com.youzan.meiye.kaidan.ui.widget.common.KaiDanPickSellerItem
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.OrderTechnicianEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.router.Router
import kotlinx.android.synthetic.main.fragment_sale_item_edit_abs.*
import rx.Subscription
import rx.functions.Action1

/**
 * Subclasses must implement getTitle, onRightsChosen and onSellersChosen. They may override
 * createRightsParams and onTechniciansSelected.
 */
abstract class AbsKaiDanItemEditFragment : BaseCashierOperateFragment() {
    /**
     * Turns img tags in technician names into drawables. It stays null until initViews runs.
     */
    private var imageGetter: Html.ImageGetter? = null
    /**
     * Holds the one current choice-result subscription. Opening any dialog replaces it.
     */
    private var subscription: Subscription? = null

    override fun getLayoutResId(): Int = R.layout.fragment_sale_item_edit_abs

    /**
     * Clears all three containers here, so subclasses add their rows only after this runs.
     */
    override fun initViews() {
        // The image source holds a drawable resource id
        imageGetter = Html.ImageGetter { source ->
            val d = ContextCompat.getDrawable(context!!, Integer.parseInt(source)) ?: return@ImageGetter null
            // The dimension is in pixels. 18 is the fallback only when the context is gone.
            val lineHeight = context?.resources?.getDimensionPixelSize(R.dimen.dp_18) ?: 18
            // Width is 2.5 times the height, truncated. For example, a height of 54 px gives
            // bounds of 135 x 54.
            d.setBounds(0, 0, (lineHeight * 2.5).toInt(), lineHeight)
            d
        }

        onYzClickWithTrigger(close_btn) {
            passDataToContainer(null)
        }
        edit_title.text = getTitle()

        clearAllContainers()
    }

    fun createInfoLayout(model: OrderItemEntity): KaidanItemInfoLayout {
        // Converts 16 dp to pixels once and applies it to all four sides.
        val padding = DensityUtil.dpToPx(context, 16.0)
        return KaidanItemInfoLayout(requireContext()).apply {
            setLayoutDataByEntity(model)
            setPadding(padding, padding, padding, padding)
        }
    }

    /**
     * Shows the salesman names from getSalesManNameStr(false). A click opens the seller dialog
     * with the item's current salesmen preselected.
     */
    fun createSellerItem(model: OrderItemEntity, bottomLineVisible: Boolean): KaiDanPickSellerItem {
        return KaiDanPickSellerItem(requireContext()).apply {
            setTitleAndHint(getString(R.string.order_goods_txt_seller), getString(R.string.create_order_select_default_hint))
            setContentText(model.getSalesManNameStr(false))
            setBottomLineVisible(bottomLineVisible)
            onYzClickWithTrigger(this) {
                showSellerDialog(model)
            }
        }
    }

    fun createTechItem(model: OrderItemEntity, bottomLineVisible: Boolean): KaiDanPickSellerItem {
        return KaiDanPickSellerItem(requireContext()).apply {
            // The title text passes through TechTitleHelper.replaceTechName before it is shown.
            setTitleAndHint(TechTitleHelper.replaceTechName(getString(R.string.order_goods_txt_tech)), getString(R.string.create_order_select_default_hint))
            setContentText(buildTechNames(model))
            setBottomLineVisible(bottomLineVisible)
            onYzClickWithTrigger(this) {
                showTechDialog(model)
            }
        }
    }

    /**
     * Builds HTML from the technician names, then parses it. Each name with assigned == 1 gets a
     * non-breaking space and an img tag whose src is the icon's resource id, which imageGetter
     * parses back into a drawable. For example, [A assigned, B] gives "A&nbsp;<img src="id" />、B".
     * A null or empty list gives empty text.
     */
    fun buildTechNames(model: OrderItemEntity): CharSequence {
        val htmlText = StringBuilder()
        // This check is false for a null list, an empty list, or a list whose first element is
        // null.
        if (model.technicians?.firstOrNull() != null) {
            model.technicians.forEachIndexed { index, technician ->
                htmlText.append(technician.name)
                if (technician.assigned == 1) {
                    htmlText.append("&nbsp;<img src=\"" + R.mipmap.kaidan_icon_dianke + "\" />")
                    htmlText.append(SpannableString(""))
                }
                // Adds the separator only between names, never after the last one.
                if (index != model.technicians.lastIndex) {
                    htmlText.append("、")
                }
            }
        }
        // Uses imageGetter for the icon and no tag handler.
        return Html.fromHtml(htmlText.toString(), imageGetter, null)
    }

    fun createRightsItem(
            model: OrderItemEntity,
            bottomLineVisible: Boolean
    ): KaiDanPickRightsItem {
        return KaiDanPickRightsItem(requireContext()).apply {
            setLayoutDataByEntity(model)
            setBottomLineVisible(bottomLineVisible)
            onYzClickWithTrigger(this) {
                // Checks in order: a paid item is blocked first, then an item whose promotion was
                // used in a subscription. The rights dialog opens only if neither applies.
                if (model.isPay()) {
                    ToastUtil.show(R.string.kaidan_order_item_paid_disable_right)
                } else if (model.isPromotionUsedInSubscribe) {
                    ToastUtil.show(R.string.kaidan_promotion_used_onsubscribe_tips)
                } else {
                    showRightsDialog()
                }
                // The click is tracked on every tap, including the blocked ones.
                AnalyticsFacade.getInstance().trackViewClick(this, "p_car_edit_order_item_right")
            }
        }
    }

    /**
     * The listener gets the String that PriceDiscountView reports when the price changes. Padding
     * is 16 dp on all sides, as in createInfoLayout.
     */
    fun createPriceDiscountView(model: OrderItemEntity, dataChangedListener: Action1<String>): PriceDiscountView {
        return PriceDiscountView(requireContext()).apply {
            val padding = DensityUtil.dpToPx(context, 16.0)
            setPadding(padding, padding, padding, padding)
            setTitleStr(getString(R.string.order_goods_txt_total_price))
            setDiscountTitleStr(getString(R.string.kaidan_order_item_price_discount))
            setLayoutDataByEntity(model)
            setPriceChangeListener(dataChangedListener)
        }
    }

    fun clearAllContainers() {
        clearTopLayout()
        clearCenterLayout()
        clearBottomLayout()
    }

    fun clearTopLayout() {
        top_layout.removeAllViews()
    }

    fun clearCenterLayout() {
        center_layout.removeAllViews()
    }

    fun clearBottomLayout() {
        bottom_layout.removeAllViews()
    }

    /**
     * A null view is ignored, so callers can pass an optional factory result without checking it.
     */
    fun addTopView(view: View?) {
        view ?: return
        top_layout.addView(view)
    }

    fun addCenterView(view: View?) {
        view ?: return
        center_layout.addView(view)
    }

    fun addBottomView(view: View?) {
        view ?: return
        bottom_layout.addView(view)
    }

    /**
     * Builds a full-width divider, 1 dp high, filled with line_item_split_color.
     */
    fun createDividerView(): View {
        return View(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(requireContext(), 1.0)
            )
            setBackgroundResource(R.color.line_item_split_color)
        }
    }

    abstract fun getTitle(): String

    abstract fun onRightsChosen(rights: CardRightByGoodsIdEntity?)

    abstract fun onSellersChosen(sellers: ArrayList<StaffEntity>?)

    /**
     * The default sends empty parameters. Subclasses override it to fill in what the rights dialog
     * receives.
     */
    open fun createRightsParams(): SelectCardRightsEntity = SelectCardRightsEntity()

    /**
     * The default ignores technician results.
     */
    open fun onTechniciansSelected(technicians: List<OrderTechnicianEntity>?) {
    }

    private fun showRightsDialog() {
        // Subscribes before navigating, so the dialog's result intent has a listener by the time
        // it is sent.
        subscribeChoiceResults()
        val bundle = Bundle()
        // Uses choice type 2 together with the rights parameters from createRightsParams.
        bundle.putInt("choice_type", 2)
        bundle.putParcelable("choice_rights_params", createRightsParams())
        Router.RouterBuilder(requireContext())
                .withBundle(bundle)
                .build()
                .navigate("//order/choice_dialog")
    }

    private fun showSellerDialog(entity: OrderItemEntity) {
        subscribeChoiceResults()
        val bundle = Bundle()
        bundle.putInt("choice_type", 8)
        // When salesmen is null, no seller filter is put in the bundle. Only choice type 8 is
        // sent.
        if (entity.salesmen != null) {
            ChoiceSellerFilter().let {
                // Converts the item's salesmen to StaffEntity objects so they can serve as
                // preselected data.
                it.selectedData = OrderItemMapper.toStaffEntities(entity.salesmen)
                bundle.putParcelable("choice_seller_params", it)
            }
        }
        Router.RouterBuilder(requireContext())
                .withBundle(bundle)
                .build()
                .navigate("//order/choice_dialog")
    }

    private fun showTechDialog(entity: OrderItemEntity) {
        subscribeChoiceResults()
        // The technician filter is always sent, with skuId and goodsId. It also carries the
        // existing technicians when that list is non-null.
        val filter = ChoiceTechFilter().apply {
            skuId = entity.skuId
            goodsId = entity.goodsId
            if (entity.technicians != null) {
                selectedData = entity.technicians
            }
        }
        val params = Bundle().apply {
            putInt("choice_type", 7)
            putParcelable("choice_tech_params", filter)
        }
        Router.RouterBuilder(requireContext())
                .withBundle(params)
                .build()
                .navigate("//order/choice_dialog")
    }

    /**
     * Listens for the choice dialog's result and stops listening once one arrives.
     */
    private fun subscribeChoiceResults() {
        // Each dialog opening unsubscribes the previous subscription before replacing this
        // reference; the old one stays in compositeSubscription until the composite is cleared.
        subscription?.unsubscribe()
        // Receives every intent on the bus but reacts to only three actions. Any other action is
        // ignored and the subscription stays active. Each branch passes its extra to the callback,
        // then unsubscribes, so only the first matching result is delivered.
        subscription = RxBus.getInstance().observeIntents().subscribe({ intent ->
            when (intent?.action) {
                BroadcastActions.Order.ChoiceEvents.choiceRightsAction -> {
                    val data = intent.getParcelableExtra<CardRightByGoodsIdEntity>("choice_result_rights")
                    onRightsChosen(data)
                    // Reads the field when the event arrives, which is this same subscription
                    // unless another dialog opened in between.
                    subscription?.unsubscribe()
                }
                BroadcastActions.Order.ChoiceEvents.choiceNewSellerAction -> {
                    val data = intent.getParcelableArrayListExtra<StaffEntity>("choice_result_new_seller")
                    onSellersChosen(data)
                    subscription?.unsubscribe()
                }
                BroadcastActions.Order.ChoiceEvents.choiceNewTechAction -> {
                    val data = intent.getParcelableArrayListExtra<OrderTechnicianEntity>("choice_result_new_tech")
                    onTechniciansSelected(data)
                    subscription?.unsubscribe()
                }
            }
        }, { })
        compositeSubscription.add(subscription)
    }
}
