/*
 * Shows an order item's rights row: a fixed label, the chosen promotion or independent-price name,
 * and a price text. setLayoutDataByEntity fills the row from an OrderItemEntity by choosing one of
 * four cases from promotionType, isPay and operatePrice. It ends by setting the enabled state to
 * the negation of isPay, so the arrow and the name colour follow the paid state after every bind.
 * Before any bind, the constructor shows the default hint with the arrow hidden.
 */
package com.youzan.meiye.kaidan.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import kotlinx.android.synthetic.main.layout_order_goods_rights_item.view.*

/**
 * 权益管理items
 */
class OrderGoodsRightsItem : RelativeLayout {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    // Both shorter constructors delegate here, so inflation and the default texts run for every
    // construction path; inflating into this lets the synthetic view accessors find the children.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_order_goods_rights_item, this, true)
        tv_order_goods_rights_txt.text = context.getString(R.string.order_goods_txt_rights)
        tv_order_goods_rights_name.text = context.getString(R.string.create_order_select_default_hint)
        tv_order_goods_price.text = ""
        img_go.visibility = View.INVISIBLE
    }

    /**
     * 设置是否可用  启用、禁用
     */
    override fun setEnabled(enabled: Boolean) {
        // Super runs first so the view's own enabled flag is updated along with the visuals;
        // INVISIBLE keeps the arrow's space, so the name does not shift when the state toggles.
        super.setEnabled(enabled)
        if (enabled) {
            img_go.visibility = View.VISIBLE
            tv_order_goods_rights_name.setTextColor(ContextCompat.getColor(context, R.color.text_link_color))
        } else {
            img_go.visibility = View.INVISIBLE
            tv_order_goods_rights_name.setTextColor(ContextCompat.getColor(context, R.color.text_sub))
        }
    }

    /**
     * 设置布局展示数据
     */
    fun setLayoutDataByEntity(model: OrderItemEntity) {
        // The price text and colour are reset because the row can be rebound; without this,
        // branches that set no price would keep the previous bind's amount or colour.
        tv_order_goods_price.text = ""
        tv_order_goods_price.setTextColor(ContextCompat.getColor(context, R.color.text_sub))
        //促销类型大于0表示选中促销
        if (model.promotionType > 0) {
            tv_order_goods_rights_name.text = model.promotionNameWithDefault
            // Only a positive total is shown, passed through fenToYuan into the negative-prefixed
            // amount string; a zero total leaves the price empty.
            if (model.totalPromotionPrice > 0) {
                tv_order_goods_price.text = tv_order_goods_price.context
                    .getString(R.string.amount_unit_prefix_negative, AmountUtil.fenToYuan(model.totalPromotionPrice))
            }
        } else {
            val operatePrice = model.operatePrice

            //已结算的不展示独立价的金额
            if (model.isPay || model.promotionType == -1) {
                // This check runs before the independent-price check, so a paid item or
                // promotionType -1 shows the no-promotion text with an empty price even when
                // operatePrice is non-zero.
                tv_order_goods_rights_name.text = context.getString(R.string.create_order_no_promotion)
            }
            //选中独立价
            else if (operatePrice != 0L || model.promotionType == -2) {
                // This branch is reached when operatePrice is non-zero or promotionType is -2, so
                // -2 shows the independent-price label even when operatePrice is 0.
                tv_order_goods_rights_name.text = context.getString(R.string.create_order_rights_operate_name)
                tv_order_goods_price.text = model.operatePriceStr
                // A negative price such as -500 uses theme_positive; zero or positive uses
                // text_tip_color.
                if (operatePrice < 0) {
                    tv_order_goods_price.setTextColor(ContextCompat.getColor(context, R.color.theme_positive))
                } else {
                    tv_order_goods_price.setTextColor(ContextCompat.getColor(context, R.color.text_tip_color))
                }
            } else {
                // This fallback covers an unpaid item whose operatePrice is 0 and whose
                // promotionType is 0 or a negative value other than -1 and -2.
                tv_order_goods_rights_name.text = context.getString(R.string.create_order_select_default_hint)
            }
        }

        //已结算的列表禁用列表点击态
        isEnabled = !model.isPay
    }

}
