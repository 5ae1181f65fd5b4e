/*
 * Shows one order line item while an order is being opened: its name, unit price times quantity,
 * the amount due, the original total when it differs, and badges for pay state and source.
 * setLayoutDataByEntity is the single entry point. It either fills every view from an
 * OrderItemEntity or, on null, resets them through clearItemInfo so a reused view shows no stale
 * data. Amounts stay in cents until AmountUtil formats them.
 */
package com.youzan.meiye.kaidan.ui.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import kotlinx.android.synthetic.main.layout_kaidan_item_info.view.*

/**
 * 开单流程中购物项信息布局
 *
 */
class KaidanItemInfoLayout @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {


    // 按资源 id 加载 Html 中的图片
    private var imageGetter: Html.ImageGetter

    init {
        // 8dp is converted to pixels once so the padding on all four sides scales with screen
        // density.
        val padding = DensityUtil.dpToPx(context, 8.0);
        setPadding(padding, padding, padding, padding)
        LayoutInflater.from(context).inflate(R.layout.layout_kaidan_item_info, this, true)
        imageGetter = Html.ImageGetter { source ->
            val drawableResId = source.toInt()
            val drawable = ContextCompat.getDrawable(context, drawableResId)
            val size = context.resources.getDimensionPixelSize(R.dimen.dp_18)
            drawable?.setBounds(0, 0, (size * 2.5).toInt(), size)
            drawable
        }
    }

    fun setLayoutDataByEntity(model: OrderItemEntity?) {
        if (model == null) {
            clearItemInfo()
        } else {
            tv_info_goods_name.text = model.itemName
            tv_info_num.text = "${AmountUtil.centsToYuanWithUnit(model.originPrice)} x ${model.num}"
            // Prices are in cents, so an originPrice of 1000 with a num of 3 gives an originAmount
            // of 3000.
            val originAmount = model.originPrice * model.num
            // A paid item shows its reservePrice instead of realPay, and either value is compared
            // with originAmount below.
            val realPayAmount = if (model.isPay) model.reservePrice else model.realPay
            tv_info_real_pay.text = AmountUtil.centsToYuanWithUnit(realPayAmount)
            tv_info_origin_price.text = AmountUtil.centsToYuanWithUnit(originAmount)
            // The original total appears only when it differs from the amount due. INVISIBLE
            // rather than GONE keeps the group's space, so the constrained views around it do not
            // shift. With 3000 due against an original of 3000, the group is hidden.
            group_origin_price.visibility = if (realPayAmount == originAmount) View.INVISIBLE else View.VISIBLE

            if (model.isBanka) {
                // banka item not has sku and payed
                tv_info_goods_sku.text = ""
                tv_info_from_source.visibility = View.GONE
                tv_info_pay_state.visibility = View.GONE
            } else {
                tv_info_goods_sku.text = model.skuStr
                tv_info_pay_state.visibility = if (model.isPay) View.VISIBLE else View.GONE
                // An unpaid subscription item still shows its source badge, while the pay-state
                // badge needs isPay.
                tv_info_from_source.visibility = if (model.isSubscribe || model.isPay) View.VISIBLE else View.GONE
            }
        }
    }

    // Sets the same visibilities as an unpaid item with no source, so the view looks empty rather
    // than keeping the last entity's badges.
    private fun clearItemInfo() {
        tv_info_goods_name.text = ""
        tv_info_num.text = ""
        tv_info_goods_sku.text = ""
        tv_info_real_pay.text = ""
        group_origin_price.visibility = View.INVISIBLE
        tv_info_from_source.visibility = View.GONE
        tv_info_pay_state.visibility = View.GONE
    }

}
