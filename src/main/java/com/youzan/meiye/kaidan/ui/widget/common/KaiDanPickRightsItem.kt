/*
 * A picker row for an order item's rights or promotion, with a fixed title, an empty right text
 * and a hidden arrow until data arrives. setLayoutDataByEntity resets the right text and colour.
 * It then picks the left label and right amount from promotionType, isPay and operatePrice, and
 * finally enables the row unless the item is paid. The overridden setEnabled makes the arrow
 * follow the enabled state, and child views are cached per id.
 */
package com.youzan.meiye.kaidan.ui.widget.common

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import java.util.HashMap

class KaiDanPickRightsItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val viewCache = HashMap<Int, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.kaidan_simple_picker_item, this, true)
        (findCachedView(R.id.title_tv) as TextView).text = context.getString(R.string.order_goods_txt_rights)
        (findCachedView(R.id.right_tv) as TextView).text = ""
        findCachedView(R.id.img_go).visibility = View.GONE
    }

    fun setLayoutDataByEntity(model: OrderItemEntity?) {
        (findCachedView(R.id.right_tv) as TextView).text = ""
        (findCachedView(R.id.right_tv) as TextView).setTextColor(ContextCompat.getColor(context, R.color.text_sub))
        // A null model returns after the reset, so the labels and the enabled state stay as they
        // were.
        if (model == null) {
            return
        }
        // A positive promotionType shows the promotion name. The amount appears with the negative
        // prefix only when totalPromotionPrice is above zero; for example, 0 leaves the right text
        // empty.
        if (model.promotionType > 0) {
            (findCachedView(R.id.left_action_tv) as TextView).text = model.promotionNameWithDefault

            if (model.totalPromotionPrice > 0) {
                (findCachedView(R.id.right_tv) as TextView).text = context.getString(R.string.amount_unit_prefix_negative, AmountUtil.centsToYuanLong(model.totalPromotionPrice))
            }

        } else {
            val operatePrice = model.operatePrice

            // Paid items and promotionType -1 show the no-promotion label with an empty right
            // text.
            if (model.isPay || model.promotionType == -1) {
                (findCachedView(R.id.left_action_tv) as TextView).text = context.getString(R.string.create_order_no_promotion)
            } else {
                // A zero operatePrice shows the select hint. With promotionType -2, the row takes
                // the adjustment branch even at zero.
                if (operatePrice == 0L && model.promotionType != -2) {
                    (findCachedView(R.id.left_action_tv) as TextView).text = context.getString(R.string.create_order_select_default_hint)
                } else {// 修正
                    (findCachedView(R.id.left_action_tv) as TextView).text = context.getString(R.string.create_order_rights_operate_name)
                    (findCachedView(R.id.right_tv) as TextView).text = model.operatePriceStr
                    // A negative adjustment uses the price colour, and zero or positive uses the
                    // tip colour.
                    if (operatePrice < 0) {
                        (findCachedView(R.id.right_tv) as TextView).setTextColor(ContextCompat.getColor(context, R.color.text_price_color))
                    } else {
                        (findCachedView(R.id.right_tv) as TextView).setTextColor(ContextCompat.getColor(context, R.color.text_tip_color))
                    }
                }
            }
        }
        // This goes through the override below, so a paid item also loses its arrow.
        isEnabled = !model.isPay
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Any outside call to setEnabled also shows or hides the arrow.
        findCachedView(R.id.img_go).visibility = if (enabled) View.VISIBLE else View.GONE
    }

    fun setBottomLineVisible(isVis: Boolean) {
        findCachedView(R.id.view_bottom_line).visibility = if (isVis) View.VISIBLE else View.GONE
    }
    open fun findCachedView(id: Int): View{
        return viewCache.getOrPut(id){ findViewById(id) }
    }
}
