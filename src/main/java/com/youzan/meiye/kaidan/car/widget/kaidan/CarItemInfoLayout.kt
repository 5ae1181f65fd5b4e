/*
 * Binds one OrderItemEntity into an inflated ConstraintLayout row: item name, quantity, paid and
 * original price, SKU or a detail link, a promotion or manual-adjustment line, and a
 * technician/salesman line. Child views are looked up by id once and kept in viewCache, so the
 * same layout can be rebound to other entities cheaply. Quantity and detail taps go out through an
 * ItemActionListener that must be set before the taps happen. Technician names are built as HTML
 * whose inline icons are turned into drawables by imageGetter. A null entity clears the row
 * through resetViews.
 */
package com.youzan.meiye.kaidan.car.widget.kaidan

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.core.helper.TechTitleHelper
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.ui.text.ToastUtil

class CarItemInfoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Both callbacks get the entity captured at the last bind. onNumClick also gets the quantity
     * TextView that was tapped.
     */
    interface ItemActionListener {
        fun onNumClick(t: OrderItemEntity, numberView: View)
        fun onDetailClick(t: OrderItemEntity)
    }

    private var listener: ItemActionListener? = null
    /**
     * Maps a view id to its findViewById result. A null result is stored too, but findCachedView
     * treats null as absent and looks the id up again.
     */
    private val viewCache = HashMap<Int, View?>()

    // Resolves <img src="..."> as a drawable resource id, sized relative to dp_18
    private val imageGetter: Html.ImageGetter = object : Html.ImageGetter {
        override fun getDrawable(source: String?): Drawable? {
            // The source is the src attribute written by getTechnicianText, which is a drawable
            // resource id as decimal text. A non-numeric src makes parseInt throw
            // NumberFormatException.
            val drawable = ContextCompat.getDrawable(context, Integer.parseInt(source))
            val ph = context.resources.getDimensionPixelSize(R.dimen.dp_18)
            // Width is 2.5 times the dp_18 height. For example, 36px tall gives 90x36.
            drawable?.setBounds(0, 0, (ph * 2.5).toInt(), ph)

            return drawable
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_car_item_info, this, true)
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    /**
     * Each branch sets visibility as well as text. A reused row may have had views hidden by the
     * previous entity, and they must be shown again for the next one.
     */
    fun setLayoutDataByEntity(entity: OrderItemEntity?) {
        if (null == entity) {
            resetViews()
            return
        }
        //基本信息
        findCachedView<TextView>(R.id.tv_info_goods_name).text = entity.itemName

        // For the special type, the count is put into the static prefix. The tappable tv_info_num
        // is made INVISIBLE, so it keeps its space but cannot be tapped.
        if (isSpecialType(entity.itemType)) {
            findCachedView<TextView>(R.id.tv_info_num).visibility = View.INVISIBLE
            findCachedView<TextView>(R.id.tv_info_num_prefix).text = "x ${entity.num}"
        } else {
            findCachedView<TextView>(R.id.tv_info_num).visibility = View.VISIBLE
            findCachedView<TextView>(R.id.tv_info_num_prefix).text = "x "
            findCachedView<TextView>(R.id.tv_info_num).text = "${entity.num}"
            // The listener is replaced on every bind. The paid check runs before the promotion
            // check, so a paid item always shows the paid toast.
            findCachedView<TextView>(R.id.tv_info_num).setOnClickListener {
                if (entity.isPay()) {
                    ToastUtil.show(R.string.kaidan_order_item_paid_disable_right)
                    return@setOnClickListener
                }
                if (entity.isPromotionUsedInSubscribe()) {
                    ToastUtil.show(R.string.kaidan_promotion_used_onsubscribe_tips)
                    return@setOnClickListener
                }
                listener?.onNumClick(entity, findCachedView(R.id.tv_info_num))
            }
        }

        // A paid item shows reservePrice instead of realPay.
        val realPay = if (entity.isPay()) {
            entity.reservePrice
        } else {
            entity.realPay
        }
        // Unit origin price times quantity, in cents. For example, 5000 × 3 = 15000.
        val op = entity.originPrice * entity.num
        findCachedView<TextView>(R.id.tv_info_real_pay).text = AmountUtil.centsToYuanWithUnit(realPay)
        findCachedView<TextView>(R.id.tv_info_origin_price).text = AmountUtil.centsToYuanWithUnit(op)
        // The original price is hidden only when it equals the shown price exactly. With op =
        // 15000 and realPay = 12000, it is shown. INVISIBLE keeps the layout space.
        findCachedView<Group>(R.id.group_origin_price).visibility = if (realPay == op) View.INVISIBLE else View.VISIBLE

        if (entity.isBanka()) {
            // The empty SKU text makes the check after this if/else hide the SKU view.
            findCachedView<TextView>(R.id.tv_info_goods_sku).text = ""
            findCachedView<TextView>(R.id.tv_info_from_source).visibility = View.GONE
            findCachedView<TextView>(R.id.tv_info_pay_state).visibility = View.GONE
            findCachedView<TextView>(R.id.tv_info_goods_detail).visibility = View.VISIBLE
            findCachedView<TextView>(R.id.tv_info_goods_detail).setOnClickListener {
                listener?.onDetailClick(entity)
            }
        } else {
            findCachedView<TextView>(R.id.tv_info_goods_sku).text = entity.getSkuStr()
            findCachedView<TextView>(R.id.tv_info_goods_detail).visibility = View.GONE

            findCachedView<TextView>(R.id.tv_info_pay_state).visibility = if (entity.isPay()) View.VISIBLE else View.GONE
            findCachedView<TextView>(R.id.tv_info_from_source).visibility = if (entity.isSubscribe() || entity.isPay()) View.VISIBLE else View.GONE
        }


        // This runs after both branches, so the SKU view follows whatever text was set, including
        // an empty getSkuStr result.
        findCachedView<TextView>(R.id.tv_info_goods_sku).visibility = if (TextUtils.isEmpty(findCachedView<TextView>(R.id.tv_info_goods_sku).text)) View.GONE else View.VISIBLE

        //促销信息
        findCachedView<TextView>(R.id.tv_info_goods_promotion_title).visibility = View.VISIBLE
        findCachedView<TextView>(R.id.tv_info_goods_promotion_price).visibility = View.VISIBLE
        // A promotion takes precedence over a manual price adjustment. If the total promotion
        // price is 0 or less, the title is still shown but the price text is empty.
        if (entity.promotionType > 0) {// 促销
            val promotionPrice = entity.getTotalPromotionPrice()
            findCachedView<TextView>(R.id.tv_info_goods_promotion_title).text = entity.getPromotionNameWithDefault()
            findCachedView<TextView>(R.id.tv_info_goods_promotion_price).setTextColor(ContextCompat.getColor(context, R.color.text_price_color))
            findCachedView<TextView>(R.id.tv_info_goods_promotion_price).text = if (promotionPrice > 0) context.getString(R.string.amount_unit_prefix_negative, AmountUtil.centsToYuanLong(promotionPrice)) else ""
        } else {
            //手工调整金额
            if (entity.getOperatePrice() != 0L) {
                findCachedView<TextView>(R.id.tv_info_goods_promotion_price).text = entity.getOperatePriceStr()
                findCachedView<TextView>(R.id.tv_info_goods_promotion_title).text = context.getString(R.string.create_order_rights_operate_name)
                // A zero or positive adjustment uses the tip color; a negative one uses the price
                // color.
                findCachedView<TextView>(R.id.tv_info_goods_promotion_price).setTextColor(ContextCompat.getColor(context, if (entity.getOperatePrice() >= 0) R.color.text_tip_color else R.color.text_price_color))
            } else {
                findCachedView<TextView>(R.id.tv_info_goods_promotion_title).text = ""
                findCachedView<TextView>(R.id.tv_info_goods_promotion_price).text = ""
                findCachedView<TextView>(R.id.tv_info_goods_promotion_title).visibility = View.GONE
                findCachedView<TextView>(R.id.tv_info_goods_promotion_price).visibility = View.GONE
            }
        }


        //人员数据
        val hasSeller = entity.salesmen?.firstOrNull()?.let {
            return@let it.id > 0
        } ?: false
        val hasTech = entity.technicians?.firstOrNull()?.let {
            return@let it.id > 0
        } ?: false

        // The special item type never shows the staff line, whatever staff it has.
        if (isSpecialType(entity.itemType) || (!hasTech && !hasSeller)) {
            findCachedView<View>(R.id.line_info).visibility = View.GONE
            findCachedView<TextView>(R.id.tv_info_tech).visibility = View.GONE
            findCachedView<TextView>(R.id.tv_info_seller).visibility = View.GONE
        } else {
            findCachedView<View>(R.id.line_info).visibility = View.VISIBLE
            findCachedView<TextView>(R.id.tv_info_tech).visibility = if (hasTech) View.VISIBLE else View.GONE
            findCachedView<TextView>(R.id.tv_info_seller).visibility = if (hasSeller) View.VISIBLE else View.GONE
            // Passing imageGetter makes the <img> tags render as the inline icon.
            findCachedView<TextView>(R.id.tv_info_tech).text = Html.fromHtml(getTechnicianText(entity), imageGetter, null)
            findCachedView<TextView>(R.id.tv_info_seller).text = getSellerText(entity)
        }
    }

    /**
     * True only for itemType 4. That type gets a fixed quantity label and no staff line.
     */
    private fun isSpecialType(type: Int) = type == 4//TODO magic number

    /**
     * The seller title string followed by getSalesManNameStr(false).
     */
    private fun getSellerText(entity: OrderItemEntity) = StringBuilder(context.getString(R.string.order_goods_title_seller)).append(entity.getSalesManNameStr(false)).toString()

    /**
     * Builds HTML as the title, then each name HTML-escaped, an icon tag after any technician with
     * assigned == 1, and "、" between entries but not after the last. For example, [A assigned, B]
     * gives title + "A&nbsp;<img src=\"id\" />、B".
     */
    private fun getTechnicianText(entity: OrderItemEntity): String {
        val stringBuilder = StringBuilder(TechTitleHelper.getResourceString(R.string.order_goods_title_tech))
        // This check covers both a null list and an empty list. In either case only the title is
        // returned.
        if (entity.technicians?.firstOrNull() != null) {
            for (index in entity.technicians.indices) {
                stringBuilder.append(entity.technicians[index].name?.let { TextUtils.htmlEncode(it) })
                if (entity.technicians[index].assigned == 1) {
                    // The src is the mipmap id as decimal text, which imageGetter parses back into
                    // a drawable.
                    stringBuilder.append("&nbsp;<img src=\"${R.mipmap.kaidan_icon_dianke}\" />")
                }
                if (index != entity.technicians.lastIndex) {
                    stringBuilder.append("、")
                }
            }
        }
        return stringBuilder.toString()
    }

    /**
     * Blanks the texts and hides the optional views that setLayoutDataByEntity may have shown. It
     * does not change the quantity view's visibility or any click listener.
     */
    private fun resetViews() {
        findCachedView<TextView>(R.id.tv_info_goods_name).text = ""
        findCachedView<TextView>(R.id.tv_info_num).text = ""
        findCachedView<TextView>(R.id.tv_info_goods_sku).text = ""
        findCachedView<TextView>(R.id.tv_info_real_pay).text = ""
        findCachedView<Group>(R.id.group_origin_price).visibility = View.INVISIBLE
        findCachedView<TextView>(R.id.tv_info_from_source).visibility = View.GONE
        findCachedView<TextView>(R.id.tv_info_pay_state).visibility = View.GONE
        findCachedView<View>(R.id.line_info).visibility = View.GONE
        findCachedView<TextView>(R.id.tv_info_tech).visibility = View.GONE
        findCachedView<TextView>(R.id.tv_info_seller).visibility = View.GONE
        findCachedView<TextView>(R.id.tv_info_goods_detail).visibility = View.GONE

        findCachedView<TextView>(R.id.tv_info_goods_promotion_title).text = ""
        findCachedView<TextView>(R.id.tv_info_goods_promotion_price).text = ""
    }

    /**
     * Returns the cached view, looking it up on a miss. The cast to T is unchecked, so a caller
     * asking for the wrong type fails only where the result is used as that type.
     */
    fun <T : View> findCachedView(id: Int): T {
        var view = viewCache[id]
        if (null == view) {
            view = findViewById<View>(id)
            viewCache[id] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

}
