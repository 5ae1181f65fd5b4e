/*
 * Binds card benefit entries to rows showing the name, a rule line and a validity line. The rule
 * text depends on rightsType, and the entity's value is formatted to match. The validity line uses
 * one validDays value shared by every row and set from outside through setValidDays.
 */
package com.youzan.meiye.goods.ui.adapter

import android.widget.TextView
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.goods.R
import com.youzan.meiye.goodsapi.model.card.CardRightEntity
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

class CardRightAdapter : TitanAdapter<CardRightEntity>(R.layout.item_goods_card_right, ArrayList()) {

    /**
     * Starts at 0, which means valid forever, until setValidDays is called.
     */
    private var validDays = 0

    override fun convert(holder: ViewHolder?, position: Int, entity: CardRightEntity?) {
        // A null entity or holder leaves the recycled row's old text unchanged.
        if (entity != null && holder != null) {
            val rightNameTv = holder.getView<TextView>(R.id.right_name_tv)
            val rightRuleTv = holder.getView<TextView>(R.id.right_rule_tv)
            val rightTermTv = holder.getView<TextView>(R.id.right_term_tv)

            val appContext = AppHolder.getInstance().context

            rightNameTv.text = entity.goodsName
            // 权益类型: 1 折扣, 3 金额, 其余按次数
            rightRuleTv.text = when (entity.rightsType) {
                1 -> {
                    appContext.getString(R.string.card_detail_discount_prefix, StringUtils.formatDiscount(entity.value))
                }
                3 -> {
                    // With rightsType 3, value goes through AmountUtil.centsToYuanLong before it
                    // fills the amount string.
                    appContext.getString(R.string.amount_unit_prefix, AmountUtil.centsToYuanLong(entity.value))
                }
                else -> {
                    // Any rightsType other than 1 or 3 puts value into the count string as a raw
                    // number.
                    appContext.getString(R.string.card_detail_time_format, entity.value)
                }
            }
            // Only exactly 0 counts as forever, so any other number, even a negative one, goes
            // into the days string.
            rightTermTv.text = if (validDays == 0) {
                AppHolder.getInstance().getString(R.string.goods_valid_forever)
            } else {
                AppHolder.getInstance().context.getString(R.string.goods_card_valid_days, validDays)
            }
        }
    }

    /**
     * Only stores the value and does not notify the adapter, so rows already on screen keep the
     * old term until they are bound again.
     */
    fun setValidDays(days: Int) {
        validDays = days
    }
}
