/*
 * Shows an order item's seller row by reusing the rights-item layout and joining the salesmen's
 * names into one line. setLayoutDataByEntity only forwards the entity's salesmen list to
 * setLayoutDataBySalesList, which callers may also use directly. The constructor colours the label
 * as a link, and every bind switches it to the sub-text colour, so a row keeps the link colour
 * only until it is first bound.
 */
package com.youzan.meiye.kaidan.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.SalesmenEntity
import kotlinx.android.synthetic.main.layout_order_goods_rights_item.view.*

class OrderGoodsSellerItem : RelativeLayout {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_order_goods_rights_item, this, true)
        tv_order_goods_rights_txt.text = context.getString(R.string.order_goods_txt_seller)
        tv_order_goods_rights_txt.setTextColor(ContextCompat.getColor(context, R.color.text_link_color))
        tv_order_goods_rights_name.text = ""
        tv_order_goods_price.text = ""
        img_go.visibility = View.VISIBLE
    }

    fun setLayoutDataByEntity(model: OrderItemEntity) {
        setLayoutDataBySalesList(model.salesmen)
    }

    fun setLayoutDataBySalesList(salesmen: List<SalesmenEntity>?) {
        // The label colour is never changed back by any later call.
        tv_order_goods_rights_txt.setTextColor(ContextCompat.getColor(context, R.color.text_sub))
        // A null or empty list shows the default select hint, which is different from the
        // no-seller text used below.
        if (salesmen != null && salesmen.isNotEmpty()) {
            val stringBuilder = StringBuilder()
            var index = 0
            // Entries with id 0 or less are skipped, and the separator counts only kept entries;
            // for example, ids 3, 0, 5 named A, B, C give "A、C".
            val validList = salesmen.filter { it.id > 0 }
            validList.forEach {
                if (index > 0) stringBuilder.append("、")
                stringBuilder.append(it.name)
                index++
            }
            // The builder is empty when no entry passes the filter or when every kept name is
            // empty; in that case the no-seller text is shown.
            if (stringBuilder.isNotEmpty()) {
                tv_order_goods_rights_name.text = stringBuilder.toString()
            } else {
                tv_order_goods_rights_name.text = context.getString(R.string.create_order_no_seller)
            }
        } else {
            tv_order_goods_rights_name.text = context.getString(R.string.create_order_select_default_hint)
        }
    }

}
