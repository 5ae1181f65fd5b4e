/*
 * Fills one order-line row from an OrderItem: loads the item image through UrlBuilder, shows the
 * name, the spec joined with " | ", an optional type label and four amounts converted from cents.
 * The views are looked up once when the holder is built. bindItem is the only entry point and
 * overwrites every view, including the type label's visibility, so a reused row carries nothing
 * over from an earlier item.
 */
package com.youzan.meiye.member.adapter.viewholder

import android.net.Uri
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.ServiceLogEntity
import com.youzan.titan.holder.ViewHolder
import com.youzan.yzimg.YzImgView
import com.youzan.yzimg.url.UrlBuilder

class OrderItemViewHolder(itemView: View) : ViewHolder(itemView) {
    private var imageView: YzImgView = getView(R.id.log_img)
    private var titleView: TextView = getView(R.id.log_title_tv)
    private var skuView: TextView = getView(R.id.log_sku_tv)
    private var typeView: TextView = getView(R.id.log_type_tv)
    private var priceView: TextView = getView(R.id.log_price_tv)
    private var countView: TextView = getView(R.id.log_count_tv)
    private var discountView: TextView = getView(R.id.log_discount_tv)
    private var totalPriceView: TextView = getView(R.id.log_total_price_tv)

    fun bindItem(item: ServiceLogEntity.OrderItem) {
        // A null imageUrl becomes an empty string, so Uri.parse always receives a non-null
        // argument.
        val image: Uri = Uri.parse(item.imageUrl ?: "")
        val builder = UrlBuilder.buildUrl(image, 6, 100, 100, 1, false, 70)
        imageView.loadUrl(builder.toString())
        titleView.text = item.itemName
        skuView.text = item.getSpecStr(" | ")
        // A blank type string hides the label. The else branch must set VISIBLE again, because a
        // recycled row may have hidden it for an earlier item.
        if (item.getItemTypeStr().isBlank()) {
            typeView.visibility = View.GONE
        } else {
            typeView.visibility = View.VISIBLE
            typeView.text = item.getItemTypeStr()
        }
        // originPrice, promotionPrice and realPay are treated as cents and converted to yuan by
        // AmountUtil.
        priceView.text = AmountUtil.centsToYuanWithUnit(item.originPrice)
        // The count is formatted through the kaidan_order_num string resource with item.number as
        // its argument.
        countView.text = String.format(convertView.resources.getString(R.string.kaidan_order_num), item.number)
        // The discount uses the unit-less cents-to-yuan conversion and places it in the
        // amount_unit_prefix_negative format. The other amounts use the variant that adds the
        // unit.
        discountView.text = String.format(convertView.resources.getString(R.string.amount_unit_prefix_negative), AmountUtil.centsToYuanLong(item.promotionPrice))
        totalPriceView.text = AmountUtil.centsToYuanWithUnit(item.realPay)
    }
}
