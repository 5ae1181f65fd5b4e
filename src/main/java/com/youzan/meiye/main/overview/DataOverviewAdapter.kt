/*
 * Fills data overview rows, each a BalanceTextView with a title, a pop-up description and a main
 * value, plus a sub line built from a second name and value through the data_overview_sub_format
 * string. The item type decides whether both values go through the cents formatter or are shown as
 * plain text.
 */
package com.youzan.meiye.main.overview

import android.content.Context
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.StringUtil
import com.youzan.meiye.core.widget.income.BalanceTextView
import com.youzan.meiye.datacenterapi.model.business.DataOverviewChildEntity
import com.youzan.meiye.main.R
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

class DataOverviewAdapter : TitanAdapter<DataOverviewChildEntity>(R.layout.main_overview_row_item, ArrayList()) {

    override fun convert(helper: ViewHolder?, position: Int, item: DataOverviewChildEntity?) {
        if (helper == null || item == null) {
            return
        }

        val context: Context =  helper.convertView.context

        val balanceBtv: BalanceTextView =  helper.getView(R.id.balance_btv) as BalanceTextView
        val subTv: TextView =  helper.getTextView(R.id.sub_tv)

        balanceBtv.setAmountTextBold(true)

        balanceBtv.setTitleText(StringUtil.getFixedString(item.name))
        val desc: String = StringUtil.getFixedString(item.desc)
        // Line breaks in the description become <br/> tags before they are passed as pop text.
        balanceBtv.setPopText(desc.replace("\n", "<br/>"))

        if (item.type == 1) {
            // type 1 values are amounts and are shown formatted
            balanceBtv.setBalanceAmountText(AmountUtil.formatNullableCents(item.value?.toLong()))
            subTv.text = context.getString(R.string.data_overview_sub_format, StringUtil.getFixedString(item.name2nd),
                    AmountUtil.formatNullableCents(item.value2nd?.toLong()))
        } else {
            // For any type other than 1, both values are shown through getFixedString with no
            // numeric formatting.
            balanceBtv.setBalanceAmountText(StringUtil.getFixedString(item.value))
            subTv.text = context.getString(R.string.data_overview_sub_format, StringUtil.getFixedString(item.name2nd),
                    StringUtil.getFixedString(item.value2nd))
        }
    }
}
