/*
 * A row view that inflates the rights-item layout into itself and fills it with the
 * order_goods_txt_tech label in the link colour, an empty name and price, and a visible img_go
 * arrow.
 */
package com.youzan.meiye.kaidan.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.youzan.meiye.core.util.ResUtils
import com.youzan.meiye.kaidan.R
import kotlinx.android.synthetic.main.layout_order_goods_rights_item.view.*

class OrderGoodsTechItem @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // Passing this with true attaches the inflated views as children of this layout, so the
        // synthetic view lookups below only resolve after this call.
        LayoutInflater.from(context).inflate(R.layout.layout_order_goods_rights_item, this, true)
        tv_order_goods_rights_txt.text = ResUtils.getString(R.string.order_goods_txt_tech)
        tv_order_goods_rights_txt.setTextColor(ContextCompat.getColor(context, R.color.text_link_color))
        // Name and price are blanked, leaving only the label text visible.
        tv_order_goods_rights_name.text = ""
        tv_order_goods_price.text = ""
        img_go.visibility = View.VISIBLE
    }

}
