/*
 * Renders a collapsed order-goods row from one OrderItemEntity: name, SKU, unit price times
 * quantity, amount paid, technician and salesman lists, promotion text, subscribe tag and delete
 * icon. setLayoutDataByEntity sets every text and explicitly shows or hides every optional
 * section, so the view can be rebound with another entity. Technician entries are built as HTML
 * whose inline image src is a drawable resource id, and imageGetter turns that id back into a
 * drawable. Taps on the whole row and on the delete icon are forwarded to the OnCloseItemListener.
 */
package com.youzan.meiye.kaidan.ui.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.core.util.ResourceHelper
import com.youzan.meiye.kaidan.KaidanResources.ColorRes
import com.youzan.meiye.kaidan.KaidanResources.DimenRes
import com.youzan.meiye.kaidan.KaidanResources.DrawableRes
import com.youzan.meiye.kaidan.KaidanResources.IdRes
import com.youzan.meiye.kaidan.KaidanResources.LayoutRes
import com.youzan.meiye.kaidan.KaidanResources.StringRes2
import com.youzan.meiye.orderapi.model.item.OrderItemEntity

class OrderGoodsCloseItem
@JvmOverloads constructor(context: Context,
                          attrs: AttributeSet? = null,
                          defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    private var closeListener : OnCloseItemListener? = null
    private var cache: HashMap<Int, View>? = null
    // Reads each img src as an integer resource id and sizes the drawable 2.5 times as wide as it
    // is tall. For example, an 18dp height of 54px gives bounds of 135×54.
    private var imageGetter : Html.ImageGetter? = null

    init {
       LayoutInflater.from(context).inflate(LayoutRes.layout_order_goods_item_close, this, true)
        setBackgroundResource(ColorRes.base_dark_bg)
        // A tap anywhere on the row reports onItemClick; the delete icon reports separately.
        setOnClickListener {
            closeListener?.onItemClick(this@OrderGoodsCloseItem)
        }

        imageGetter =  Html.ImageGetter {
            source ->
            val drawable = ContextCompat.getDrawable(context, source.toInt())
            val size = context.resources.getDimensionPixelSize(DimenRes.dp_18)
            drawable?.setBounds(0, 0, (size * 2.5).toInt(), size)
            drawable
        }


        // The section title is set once here, not on each bind.
        var book = findCachedView(IdRes.tv_order_goods_tech_title) as TextView
        book.setText(ResourceHelper.getString(StringRes2.order_goods_title_tech))
    }

    // Returns "" for a null or empty list. Otherwise the entries are numbered from 1 and padded
    // with non-breaking spaces. Example: A (assigned) and B give
    // "&nbsp;&nbsp;1.A&nbsp;<img/>&nbsp;&nbsp;&nbsp;2.B&nbsp;".
    private fun technicianHtml(entity : OrderItemEntity) : String {
        if (entity.technicians?.firstOrNull() == null) {
            return "";
        }
        val sb = StringBuilder()
        for ((index, _) in entity.technicians!!.withIndex()) {
            sb.append("&nbsp;&nbsp;");
            sb.append(index + 1);
            sb.append(".");
            sb.append(entity.technicians[index].name);
            if (entity.technicians[index].assigned == 1) {
                // The src is the drawable id written as a decimal number, which imageGetter parses
                // back with toInt.
                sb.append("&nbsp;<img src=\"" + DrawableRes.kaidan_icon_dianke + "\" />");
            }
            sb.append("&nbsp;");
        }

        return sb.toString();
    }

    // Same numbering as technicianHtml, but without the assignment icon.
    private fun salesmanHtml(entity : OrderItemEntity) : String {
        if (entity.salesmen?.firstOrNull() == null) {
            return "";
        }
        val sb = StringBuilder()
        for ((index, _) in entity.salesmen!!.withIndex()) {
            sb.append("&nbsp;&nbsp;");
            sb.append(index + 1);
            sb.append(".");
            sb.append(entity.salesmen[index].name);
            sb.append("&nbsp;");
        }

        return sb.toString();
    }

    // A nonzero operate price takes priority over a goods promotion. An empty result makes the
    // caller hide the discount view.
    private fun promotionText(entity : OrderItemEntity) : String  {
        val totalPrice = AmountUtil.formatAmount(entity.getTotalPromotionPrice())
        return if (entity.getOperatePrice() != 0L) {
            context.getString(
                    StringRes2.order_goods_promotion_operate_format,
                    entity.getOperatePriceStr()
            )
        } else if (entity.hasGoodsPromotion()) {
            entity.getPromotionNameWithDefault() + " " + totalPrice
        } else {
            ""
        }
    }

    fun findCachedView(id : Int) : View? {
        if (cache == null) {
            cache = HashMap()
        }
        val map = cache!!
        var v = map.get(id)
        if (v == null) {
            v = findViewById(id)
            map.put(id, v)
        }

        return v;
    }

    // Paid items show reservePrice and others show realPay. Technician and salesman sections are
    // hidden when their list is empty or its first entry's id is 0 or less. The subscribe tag
    // shows for subscribed or paid items. The delete icon turns INVISIBLE, keeping its space, when
    // the item is paid.
    fun setLayoutDataByEntity(entity : OrderItemEntity) {
        (findCachedView(IdRes.tv_order_goods_title) as TextView).setText(entity.itemName)
        // An empty SKU makes its view INVISIBLE rather than GONE, so the row layout does not
        // shift.
        val skuStr = entity.getSkuStr()

        (findCachedView(IdRes.tv_order_goods_sku) as TextView).setVisibility(if (TextUtils.isEmpty(skuStr)) View.INVISIBLE else View.VISIBLE)
        (findCachedView(IdRes.tv_order_goods_sku) as TextView).setText(skuStr) ;

        (findCachedView(IdRes.tv_order_goods_price) as TextView)
                .setText("" + AmountUtil.formatAmount(entity.originPrice) + " x " + entity.num)


        if (entity.isPay()) {
            (findCachedView(IdRes.tv_order_goods_real_pay) as TextView).setText(AmountUtil.formatAmount(entity.reservePrice))
        } else {
            (findCachedView(IdRes.tv_order_goods_real_pay) as TextView).setText(AmountUtil.formatAmount(entity.realPay))
        }

        // 技师显隐处理
        if (entity.technicians?.firstOrNull() == null || entity.technicians!!.get(0).id <= 0) {
            (findCachedView(IdRes.layout_order_goods_tech) as LinearLayout).setVisibility(View.GONE)
        } else {
            (findCachedView(IdRes.layout_order_goods_tech) as LinearLayout).setVisibility(View.VISIBLE)
            (findCachedView(IdRes.tv_order_goods_tech) as TextView).setText(Html.fromHtml(technicianHtml(entity), imageGetter, null))
        }

        // 销售显隐处理
        if (entity.salesmen?.firstOrNull() == null || entity.salesmen!!.get(0).id <= 0) {
            (findCachedView(IdRes.layout_order_goods_seller) as LinearLayout).setVisibility(View.GONE)
        } else {
            (findCachedView(IdRes.layout_order_goods_seller) as LinearLayout).setVisibility(View.VISIBLE)
            (findCachedView(IdRes.tv_order_goods_seller) as TextView).setText(Html.fromHtml(salesmanHtml(entity), imageGetter, null))
        }

        // 营销信息处理
        val money = promotionText(entity)
        // The discount view is shown only when promotionText returns non-empty text.
        if (!TextUtils.isEmpty(money)) {
            (findCachedView(IdRes.tv_order_goods_discount) as TextView).setVisibility(View.VISIBLE)
            (findCachedView(IdRes.tv_order_goods_discount) as TextView).setText(money)
        } else {
            (findCachedView(IdRes.tv_order_goods_discount) as TextView).setVisibility(View.GONE)
        }

        // 申领标签显隐处理
        if (!entity.isSubscribe() && !entity.isPay()) {
            (findCachedView(IdRes.tv_order_goods_subscribe_tag) as TextView).setVisibility(View.GONE)
        } else {
            (findCachedView(IdRes.tv_order_goods_subscribe_tag) as TextView).setVisibility(View.VISIBLE)
        }

        // 删除按钮状态处理
        if (entity.isPay()) {
            (findCachedView(IdRes.img_delete) as ImageView).setVisibility(View.INVISIBLE)
        } else {
            (findCachedView(IdRes.img_delete) as ImageView).setVisibility(View.VISIBLE)
            (findCachedView(IdRes.img_delete) as ImageView).setOnClickListener {
                // Each bind of an unpaid item replaces the click handler, and the row view itself
                // is passed to the listener.
                closeListener?.onDeleteClick(this@OrderGoodsCloseItem)

            }
        }
    }

    fun setOnCloseItemListener(listener: OnCloseItemListener) {
        closeListener = listener
    }

    interface OnCloseItemListener {
        fun onItemClick(view: View)
        fun onDeleteClick(view: View)

    }

}
