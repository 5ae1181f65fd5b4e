/*
 * Lists right items, each with a price, a right value and a use button. `convert` builds the price
 * text from the model's min and max prices. It picks the value text from the first right-type flag
 * that is true. It also wires the button to the listener given through `setListener`. The listener
 * field is read at click time, so a listener set after rows are bound still receives clicks.
 */
package com.youzan.meiye.member.adapter

import android.view.View
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.MemberRightItemListEntity
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder

class MemberRightItemAdapter(rightList: List<MemberRightItemListEntity>)
    :
        QuickAdapter<MemberRightItemListEntity>(R.layout.item_member_right_item_list, rightList) {


    /** 使用按钮点击监听 */
    private var listener: OnUseClickListener? = null

    override fun convert(holder: AutoViewHolder, position: Int, model: MemberRightItemListEntity) {
        val itemNameTv: TextView = holder.getView(R.id.right_item_name_tv)
        val itemPriceTv: TextView = holder.getView(R.id.right_item_price_tv)
        val itemValueTv: TextView = holder.getView(R.id.right_item_value_tv)
        val itemValueTitleTv: TextView = holder.getView(R.id.right_item_value_title)
        val itemUseBtn: TextView = holder.getView(R.id.right_item_use_btn)

        // name
        itemNameTv.text = model.itemName
        // price
        val priceSb = StringBuilder()
        // Prices are in cents. When min equals max, one amount is shown. Otherwise the text is
        // "min - max"; for example, min 1000 and max 2000 give two formatted amounts joined by " -
        // ".
        priceSb.append(AmountUtil.centsToYuanWithUnit(model.priceRangeMin))
        if (model.priceRangeMax != model.priceRangeMin) {
            priceSb.append(" - ")
            priceSb.append(AmountUtil.centsToYuanWithUnit(model.priceRangeMax))
        }
        itemPriceTv.text = priceSb.toString()
        // value
        itemValueTitleTv.text = ""
        itemValueTitleTv.visibility = View.GONE
        // The flags are tested in this order and the first true one decides the text. A model with
        // several flags set displays the earliest matching branch.
        if (model.isTimeRightType) {
            itemValueTv.text = AppHolder.getInstance().getString(R.string.member_right_goods_time_value_title)
        } else if (model.isCouponRightType) {
            itemValueTv.text = AppHolder.getInstance().getString(R.string.member_right_goods_time_value_title)
        } else if (model.isExPriceRightType) {
            itemValueTitleTv.visibility = View.VISIBLE
            itemValueTitleTv.text = AppHolder.getInstance().getString(R.string.member_right_goods_fix_value_title)
            itemValueTv.text = AmountUtil.centsToYuanWithUnit(model.rightValue)
        } else if (model.isFixPriceRightType) {
            itemValueTitleTv.visibility = View.VISIBLE
            itemValueTitleTv.text = AppHolder.getInstance().getString(R.string.member_right_goods_fix_value_title)
            itemValueTv.text = AmountUtil.centsToYuanWithUnit(model.rightValue)
        } else if (model.isDiscountRightType) {
            // The discount `rightValue` is formatted by `StringUtils.format` and then inserted
            // into the `card_discount_args` format string.
            itemValueTv.text = String.format(
                    AppHolder.getInstance().getString(R.string.card_discount_args),
                    StringUtils.format(model.rightValue)
            )
        } else {
            // When no right-type flag is true, the value shows the no-data flag.
            itemValueTv.text = AppHolder.getInstance().getString(R.string.no_data_flag)
        }
        // click
        itemUseBtn.setOnClickListener {
            this.listener?.onUseClick(model)
            // Tracking runs after the listener callback returns.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Passing null removes the listener, so later clicks only trigger tracking.
     */
    fun setListener(l: OnUseClickListener?) {
        this.listener = l
    }

    interface OnUseClickListener {
        fun onUseClick(entity : MemberRightItemListEntity)
    }

}
