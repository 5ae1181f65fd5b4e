/*
 * A single account row that inflates one layout into itself and fills it from either a cost-card
 * account (setCostCardValue) or a prepaid member account (setMemberValue). Balances arrive as Long
 * fen amounts and go through formatAmount, which shows a no-data flag when a value is null. After
 * binding, callers switch the highlight with setCheck or resetSelection. All state lives in the
 * inflated child views, so the last bind or selection call decides what is shown.
 */
package com.youzan.meiye.pay.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.pay.R
import com.youzan.meiye.payapi.model.CostCardAccountEntity
import com.youzan.meiye.payapi.model.PrepayAccountEntity

import kotlinx.android.synthetic.main.item_fixed_prepay_account_layout.view.*

class MemberOrCardItem(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(
      context, attrs, defStyleAttr) {

    // region init
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    init {
        // attachToRoot is true, so the inflated children belong to this FrameLayout; the synthetic
        // accessors such as account_name look them up here.
        LayoutInflater.from(context).inflate(R.layout.item_fixed_prepay_account_layout, this, true)
    } // endregion init

    // region bind
    fun setCostCardValue(model: CostCardAccountEntity) {
        account_name.text = getAccountTitle(model)
        // A distinguished account shows only one balance; INVISIBLE rather than GONE keeps the
        // row's height the same as the two-line layout.
        if (model.isDistinguishAccount) {
            account_capital.visibility = View.INVISIBLE
            account_gift_money.visibility = View.INVISIBLE

            // 1: capital account, 2: present account
            val viewText = when (model.consumeAccountType) {
                1 -> formatAmount(model.capitalBalance)
                2 -> formatAmount(model.presentBalance)
                else -> formatAmount(model.totalBalance)
            }

            account_money.text = viewText
        } else {
            account_capital.visibility = View.VISIBLE
            account_gift_money.visibility = View.VISIBLE
            account_money.text = formatAmount(model.totalBalance)
            account_capital.text = context.getString(R.string.pay_cost_card_captial, formatAmount(model.capitalBalance))
            account_gift_money.text = context.getString(R.string.pay_cost_card_gift_money, formatAmount(model.presentBalance))
        }

        // The amount to be paid is shown in both branches; only its colour depends on isPaid
        // below.
        account_will_pay.text = context.getString(R.string.order_combination_costcard_tip, formatAmount(model.tradeAmount))

        if (model.isPaid) {
            account_will_pay.setTextColor(ContextCompat.getColor(context, R.color.text_normal))
        } else {
            account_will_pay.setTextColor(ContextCompat.getColor(context, R.color.text_price_color))
        }
    }

    fun setMemberValue(model: PrepayAccountEntity) {
        // A null account name falls back to the no_data string instead of leaving the row blank.
        account_name.text = model.accountName ?: context.getString(R.string.no_data)
        account_money.text = formatAmount(model.totalBalance)
        // Capital and gift visibility is not reset here, so a reused row keeps whatever visibility
        // an earlier cost-card bind set.
        account_will_pay.visibility = View.VISIBLE
        account_capital.text = context.getString(R.string.pay_cost_card_captial, formatAmount(model.capitalBalance))
        account_gift_money.text = context.getString(R.string.pay_cost_card_gift_money, formatAmount(model.presentBalance))
    }


    /**
     * 重置视图的选中态
     */
    fun resetSelection() {
        // This clears the highlight and also dims the capital line, which setCheck never
        // recolours.
        account_content.isSelected = false
        account_corner.visibility = View.GONE

        account_name.setTextColor(ContextCompat.getColor(context, R.color.text_sub))
        account_money.setTextColor(ContextCompat.getColor(context, R.color.text_sub))
        account_capital.setTextColor(ContextCompat.getColor(context, R.color.text_sub))
    }

    /**
     * 设置视图的选中态
     */
    fun setCheck(isChecked: Boolean) {
        account_content.isSelected = isChecked
        // The corner badge shows only when checked, but the text colours below are set to normal
        // whatever isChecked is.
        account_corner.visibility = if (isChecked) View.VISIBLE else View.GONE

        account_name.setTextColor(ContextCompat.getColor(context, R.color.text_normal))
        account_money.setTextColor(ContextCompat.getColor(context, R.color.text_normal))
    }


    // isShowUnit defaults to true and no caller here passes false, so the unit form is always
    // used; a null price yields no_data_flag.
    private fun formatAmount(price: Long?, isShowUnit: Boolean = true): String = price?.run { if (isShowUnit) AmountUtil.toYuanByFenWithUnit(this) else AmountUtil.toYuanByFen(this) } ?: context.getString(R.string
          .no_data_flag)

    // A type-1 or type-2 account gets a capital or present prefix formatted around its name, and
    // any other type returns the raw name.
    private fun getAccountTitle(entity: CostCardAccountEntity): String = when {
        entity.consumeAccountType == 1 -> context.getString(R.string.trade_account_capital_prefix, entity.accountName)
        entity.consumeAccountType == 2 -> context.getString(R.string.trade_account_present_prefix, entity.accountName)
        else -> entity.accountName
    } // endregion bind
}
