/*
 * A list row that shows one reservation item (service name, price and duration, paid status,
 * technician and an optional promotion block) and forwards delete, service and technician taps to
 * a listener. The constructor inflates one of two layouts and wires click handlers once. Each
 * handler reads whatever item is bound at tap time, so callers set a listener and then call
 * bindItem, possibly many times. The handlers are wired against either layout, so both must
 * provide the same view ids. setServiceEnabled and setTechEnabled switch the row between editable
 * and read-only.
 */
package com.youzan.meiye.subscribe.ui.edit.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.core.helper.SubscribeSettingHelper
import com.youzan.meiye.core.helper.TechTitleHelper
import com.youzan.meiye.orderapi.subscribe.model.ReserveItem
import com.youzan.meiye.orderapi.validation.OrderStateChecker
import com.youzan.meiye.subscribe.R
import kotlinx.android.synthetic.main.layout_add_subscribe_item_service_view.view.*

class ReserveItemEditView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0, viewType: Int = 0) : RelativeLayout(context, attr, defStyleAttr) {

    // Replaced by every bindItem call; while it is null, all three click handlers do nothing.
    private var reserveItem: ReserveItem? = null
    private var listener: ItemActionListener? = null
    // Format patterns and placeholder texts are read from resources once here, not on every bind.
    private val priceFormat: String
    private val durationFormat: String
    private val defaultTechName: String
    private val unlockTechDefault: String
    private val defaultGoodsName: String

    init {
        // view type 1 uses the technician layout, any other value the service layout
        when (viewType) {
            1 -> LayoutInflater.from(context).inflate(R.layout.layout_add_subscribe_item_tech_view, this, true)
            else -> LayoutInflater.from(context).inflate(R.layout.layout_add_subscribe_item_service_view, this, true)
        }

        // Registered once; each handler passes the currently bound item, so rebinding needs no
        // re-registration.
        iv_delete.setOnClickListener {
            reserveItem?.also {
                listener?.onDeleteClick(it)
            }
        }

        item_service_view.setOnClickListener {
            reserveItem?.also {
                listener?.onServiceClick(it)
            }
        }

        item_tech_view.setOnClickListener {
            reserveItem?.also {
                listener?.onTechClick(it)
            }
        }
        priceFormat = context.getString(R.string.amount_unit_prefix)
        durationFormat = context.getString(R.string.subscribe_service_duration_time)
        defaultTechName = context.getString(R.string.subscribe_item_tech_name_default)
        unlockTechDefault= context.getString(R.string.order_goods_unlock_tech_default)
        defaultGoodsName = context.getString(R.string.subscribe_item_goods_name_default)
    }

    // Only one listener is held, and a later call replaces the earlier one.
    fun setListener(listener: ItemActionListener) {
        this.listener = listener
    }

    fun bindItem(index: Int, item: ReserveItem?, paid: Boolean, displayTechIndex: Boolean) {
        reserveItem = item

        // A positive index is shown as is (3 gives "3"); zero or a negative index leaves the label
        // blank.
        tv_index.text = if (index > 0) index.toString() else ""

        val itemNameWithSku  = item?.getItemNameWithSku()
        // A null item yields a null name, so when this is true the item is non-null and the
        // `item!!` uses below rely on that.
        val hasServiceName = itemNameWithSku.isNullOrEmpty().not()
        item_service_name.text = if (hasServiceName.not()) defaultGoodsName else item!!.getItemNameWithSku()
        item_service_price.text = if (hasServiceName) String.format(priceFormat, AmountUtil.formatNullableCents(item!!.originPrice)) else ""
        item_service_duration.text = if (hasServiceName) String.format(durationFormat, SubscribeSettingHelper.resolveDuration(item!!.serviceDuration)) else ""

        tv_status.run {
            text = if (paid) context.getString(R.string.subscribe_detail_have_paid) else ""
            // INVISIBLE rather than GONE keeps the label's space, so the row does not shift
            // between paid and unpaid items.
            visibility = if (paid) View.VISIBLE else View.INVISIBLE
        }

        val hasTech = item?.technicianName.isNullOrEmpty().not()
        item_tech_view.run {
            // With no technician name, the placeholder is defaultTechName when displayTechIndex is
            // set, otherwise unlockTechDefault, and the chosen text goes through
            // TechTitleHelper.replaceTechName.
            setNameText(if (hasTech) item!!.technicianName else TechTitleHelper.replaceTechName(if (displayTechIndex) defaultTechName  else unlockTechDefault))
            setHintText(if (hasTech) item!!.getFirstTag() ?: "" else "")
        }
        // A null item or a null promotionType counts as 0 and hides the block; only a positive
        // type shows it.
        if((item?.promotionType ?: 0) > 0){
            // This never returns here, since a null item fails the check above; it only lets item
            // be smart-cast below.
            item ?: return
            promotion_layout.visibility = View.VISIBLE
            var discountRate = ""
            var discountTitleName = ""
            // Only two type checks fill the texts; any other positive type leaves both empty, so
            // the name shows promotionName followed by a space.
            when {
                OrderStateChecker.isRefundState(item.promotionType) -> {
                    discountTitleName = context.getString(R.string.service_ongoing_detail_discount_times_price_title, item.promotionValue)
                }
                OrderStateChecker.isClosedState(item.promotionType) -> {
                    discountRate = context.getString(R.string.service_ongoing_detail_discount_rate_value, StringUtils.formatDiscountValue(item.promotionValue))
                    discountTitleName = context.getString(R.string.service_ongoing_detail_discount_rate_price_title)
                }
            }
            // The total promotion price is held in cents and shown in yuan with its unit.
            val priceStr = AmountUtil.centsToYuanWithUnit(item.getTotalPromotionPrice())
            item_discount_name.text = "${item.promotionName} $discountRate"
            item_discount_title.text = discountTitleName
            item_discount_price.text = priceStr
        }else {
            promotion_layout.visibility = View.GONE
        }
    }

    fun setServiceEnabled(enable: Boolean) {
        // The delete icon and index label swap: editable rows show delete, read-only rows show the
        // index.
        iv_delete.visibility = if (enable) View.VISIBLE else View.INVISIBLE
        tv_index.visibility = if (enable) View.INVISIBLE else View.VISIBLE
        item_service_view.isEnabled = enable
        item_tech_arrow.visibility = if (enable) View.VISIBLE else View.INVISIBLE
        item_service_name.setTextColor(ContextCompat.getColor(context, if (enable) R.color.text_link_color else R.color.text_sub))
    }

    fun setTechEnabled(enable: Boolean) {
        // A disabled view does not fire its click listener, so this blocks onTechClick while the
        // handler stays attached.
        item_tech_view.isEnabled = enable
    }

    // Each callback receives the bound, non-null item.
    interface ItemActionListener {
        fun onDeleteClick(reserveItem: ReserveItem)
        fun onServiceClick(reserveItem: ReserveItem)
        fun onTechClick(reserveItem: ReserveItem)
    }
}
