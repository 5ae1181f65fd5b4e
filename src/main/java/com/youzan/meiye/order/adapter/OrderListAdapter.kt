/*
 * Binds one order row in a list: header text, buyer name and phone, amount, status color, and then
 * up to three item rows. For each item shown, it inflates two copies of the same info layout, one
 * for the goods column and one for the technician column, so the two columns line up row by row.
 * The technician column is visible only when the adapter was built with showTechnician set to
 * true. Rows are recycled, so every visibility is set on each bind and both columns are cleared
 * before they are refilled.
 */
package com.youzan.meiye.order.adapter

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.core.helper.TechTitleHelper
import com.youzan.meiye.order.R
import com.youzan.meiye.orderapi.model.list.OrderListEntity
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

class OrderListAdapter(private val showTechnician: Boolean) : TitanAdapter<OrderListEntity>(R.layout.order_item_layout, ArrayList()) {

    override fun bindItem(helper: ViewHolder?, item: Int, element: OrderListEntity?) {
        // A null holder or a null entity leaves the row as it was.
        val holder: ViewHolder = helper ?: return
        val entity: OrderListEntity = element ?: return
        val context = holder.convertView.context
        val tvOrderNumber = holder.getTextView(R.id.tv_number)
        val tvOrderType = holder.getTextView(R.id.tv_type)
        val tvOrderSource = holder.getTextView(R.id.tv_source)
        val tvOrderTime = holder.getTextView(R.id.tv_time)
        val tvOrderName = holder.getTextView(R.id.tv_name)
        val tvOrderPhone = holder.getTextView(R.id.tv_phone)
        val tvOrderMoney = holder.getTextView(R.id.tv_amount)
        val tvOrderStatus = holder.getView<TextView>(R.id.tv_status)
        val llTechnicianLayout = holder.getView<LinearLayout>(R.id.tv_technician_layout)
        val llGoodsLayout = holder.getView<LinearLayout>(R.id.tv_goods_layout)

        tvOrderNumber.text = entity.orderNo
        tvOrderType.text = entity.typeDesc
        tvOrderSource.text = entity.marketChannelText
        // The timestamp is passed in its string form and formatted to minute precision.
        tvOrderTime.text = DateUtil.formatTimestampText(entity.createTime.toString(), "yyyy-MM-dd HH:mm")
        // With no buyer, the name and phone views are hidden.
        if (entity.buyer != null) {
            if (TextUtils.isEmpty(entity.buyer.memberNameWithMemo)) {
                tvOrderName.visibility = View.GONE
            } else {
                tvOrderName.visibility = View.VISIBLE
                tvOrderName.text = entity.buyer.memberNameWithMemo
            }
            // Visibility depends on mobile, but the text shown is mobileWithCountryCode.
            if (TextUtils.isEmpty(entity.buyer.mobile)) {
                tvOrderPhone.visibility = View.GONE
            } else {
                tvOrderPhone.visibility = View.VISIBLE
                tvOrderPhone.text = entity.buyer.mobileWithCountryCode
            }
        } else {
            tvOrderName.visibility = View.GONE
            tvOrderPhone.visibility = View.GONE
        }
        // This is set on every bind so a recycled row follows the adapter's flag.
        llTechnicianLayout.visibility = if (showTechnician) View.VISIBLE else View.GONE
        tvOrderMoney.text = context.getString(R.string.amount_unit_prefix, entity.totalPrice)
        // Both columns are cleared before the early return below, so a recycled row never keeps
        // the items of another order, even when this order has none.
        llGoodsLayout.removeAllViews()
        llTechnicianLayout.removeAllViews()
        // getStatusColor returns a color resource id, which is resolved to a color value here.
        tvOrderStatus.setTextColor(ContextCompat.getColor(context, getStatusColor(entity)))
        tvOrderStatus.text = entity.orderStatusStr
        // With no item list, both columns stay empty.
        entity.orderItems ?: return
        val inflater = LayoutInflater.from(holder.convertView.context)
        // Show at most three order items.
        val count = if (entity.orderItems.size > 3) 3 else entity.orderItems.size

        for (i in 0 until count) {
            val item = entity.orderItems[i]
            val goodLayout = inflater.inflate(R.layout.order_item_info_layout, null)
            val techLayout = inflater.inflate(R.layout.order_item_info_layout, null)
            val goodInfo = goodLayout.findViewById(R.id.order_item_info) as TextView
            val goodLabel = goodLayout.findViewById(R.id.order_item_label) as TextView
            val techInfo = techLayout.findViewById(R.id.order_item_info) as TextView

            goodInfo.text = context.getString(R.string.order_name_with_num, item.nameWithSkuName, item.num)
            // Types 2, 3 and 4 get the member card label and type 8 gets the product label; any
            // other type leaves the label in its state from the layout.
            when (item.itemType) {
                2, 3, 4 -> {
                    goodLabel.visibility = View.VISIBLE
                    goodLabel.setText(R.string.member_card)
                }
                8 -> {
                    goodLabel.visibility = View.VISIBLE
                    goodLabel.setText(R.string.product)
                }
                else -> {
                }
            }
            val noDataText = AppHolder.getInstance().getString(R.string.no_data_flag)
            // Only type 1 items get technician text: the names and count when hasTechnician is
            // true, or else a default string. Every other type shows the no-data flag, so each
            // goods row still has a matching technician row.
            techInfo.text = if (item.itemType == 1) {
                if (item.hasTechnician()) {
                    item.techNameWithNum
                } else {
                    TechTitleHelper.getResourceString(R.string.order_goods_unlock_tech_default)
                }
            } else noDataText
            llGoodsLayout.addView(goodLayout)
            llTechnicianLayout.addView(techLayout)
        }
    }

    /**
     * States 10, 20, 30, 31 and 32 map to theme_positive; any other state, or a null entity, maps
     * to text_normal. For example, orderState 31 gives theme_positive and 40 gives text_normal.
     */
    private fun getStatusColor(entity: OrderListEntity?): Int {
        return if (entity != null &&
                (entity.orderState == 10 ||
                        entity.orderState == 20 ||
                        entity.orderState == 30 ||
                        entity.orderState == 31 ||
                        entity.orderState == 32)) {
            R.color.theme_positive
        } else {
            R.color.text_normal
        }
    }
}
