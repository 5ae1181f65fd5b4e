/*
 * Binds a member card's rights into list rows, each showing the goods name, the term end and a
 * value whose layout depends on ruleType. setHeaderMode sets ruleType and arranges the header
 * columns to match. convert then applies that same ruleType to every row, so rows bound before
 * setHeaderMode keep the layout for 0 until they are rebound. For rule types 1 and 2, rows show
 * remaining and total values in two columns; any other type shows a single rule text. Values are
 * formatted as discount, times or cash according to each right's type.
 */
package com.youzan.meiye.member.adapter

import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.goodsapi.model.card.CardRightEntity
import com.youzan.meiye.member.R
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

class MemberCardRightAdapter : TitanAdapter<CardRightEntity>(
        R.layout.item_member_card_right,
        arrayListOf()
) {

    /**
     * Defaults to 0, which selects the single rule-text layout in both convert and setHeaderMode.
     */
    private var ruleType = 0

    override fun convert(
            holder: ViewHolder?,
            position: Int,
            item: CardRightEntity?
    ) {
        if (item != null && holder != null) {
            val rightNameTv = holder.getTextView(R.id.right_name_tv)
            val rightRuleTv = holder.getTextView(R.id.right_rule_tv)
            val rightCountTv = holder.getTextView(R.id.right_count_tv)
            val rightLeftTv = holder.getTextView(R.id.right_left_tv)
            val rightTermTv = holder.getTextView(R.id.right_term_tv)

            val context = AppHolder.getInstance().context
            rightNameTv.text = item.goodsName
            // A termEndAt of 0 means no term end and shows the no-term text. Any other value is
            // formatted as a yyyy-MM-dd date after the term prefix.
            rightTermTv.text = if (item.termEndAt == 0L) {
                context.getString(R.string.member_detail_card_no_term)
            } else {
                context.getString(R.string.card_right_term_prefix, DateUtil.formatTimeOrEmpty(item.termEndAt, "yyyy-MM-dd"))
            }
            when (ruleType) {
                // Count-style cards put remainValue in the left column and value in the count
                // column, matching the header columns that setHeaderMode shows for 1 and 2.
                1, 2 -> {
                    rightRuleTv.visibility = View.GONE
                    rightLeftTv.visibility = View.VISIBLE
                    rightCountTv.visibility = View.VISIBLE
                    rightLeftTv.text = formatRemain(item)
                    rightCountTv.text = formatValue(item)
                }
                else -> {
                    //rule rights
                    rightRuleTv.visibility = View.VISIBLE
                    rightLeftTv.visibility = View.GONE
                    rightCountTv.visibility = View.GONE
                    rightRuleTv.text = formatValue(item)
                }
            }
        }
    }

    private fun formatValue(item: CardRightEntity): String {
        return formatRightValue(item.rightsType, item.value)
    }


    private fun formatRemain(item: CardRightEntity): String {
        return formatRightValue(item.rightsType, item.remainValue)
    }

    /**
     * Chooses the format by right type. Type 1 is a discount via StringUtils.formatDiscount, 2 is
     * a plain times count, and 3 is cash converted from fen to yuan by AmountUtil.toYuanByFen. Any
     * other type gives the no-data flag, whatever the value.
     */
    private fun formatRightValue(rightType: Int, value: Long): String {
        val context = AppHolder.getInstance().context
        return when (rightType) {
            RIGHT_TYPE_DISCOUNT -> {
                context.getString(R.string.card_detail_discount_prefix, StringUtils.formatDiscount(value))
            }
            RIGHT_TYPE_TIME -> {
                context.getString(R.string.card_detail_time_format, value)
            }
            RIGHT_TYPE_CASH -> {
                context.getString(R.string.amount_unit_prefix, AmountUtil.toYuanByFen(value))
            }
            else -> {
                context.getString(R.string.no_data_flag)

            }
        }
    }

    fun setHeaderMode(type: Int?,headerView:View) {
        // A null type falls back to 0. The header uses the same view ids as the rows, so the same
        // three views are toggled here as in convert.
        ruleType = type ?: 0
        val ruleRightTv = headerView.findViewById<TextView>(R.id.right_rule_tv)
        val giftTimesTv = headerView.findViewById<TextView>(R.id.right_count_tv)
        val giftTimesLeftTv = headerView.findViewById<TextView>(R.id.right_left_tv)
        when (ruleType) {
            // Types 1 and 2 differ only in the count column's title: gift times for 1, and the
            // count title for 2.
            1 -> {
                ruleRightTv.visibility = View.GONE
                giftTimesLeftTv.visibility = View.VISIBLE
                giftTimesTv.visibility = View.VISIBLE
                giftTimesTv.setText(R.string.card_right_gift_time)
            }
            2 -> {
                ruleRightTv.visibility = View.GONE
                giftTimesLeftTv.visibility = View.VISIBLE
                giftTimesTv.visibility = View.VISIBLE
                giftTimesTv.setText(R.string.card_right_title_count)
            }
            else -> {
                ruleRightTv.visibility = View.VISIBLE
                giftTimesLeftTv.visibility = View.GONE
                giftTimesTv.visibility = View.GONE
            }
        }
    }

    companion object {
        private const val RIGHT_TYPE_DISCOUNT = 1
        private const val RIGHT_TYPE_TIME = 2
        private const val RIGHT_TYPE_CASH = 3
    }
}
