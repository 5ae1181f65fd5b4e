/*
 * Binds a list of card rights grouped under headers, with one layout for header rows and another
 * for content rows. Header rows show only the group name. Content rows for a shared time card with
 * goods summarise the goods list. All other rights show the goods name, a gift tag and a value
 * formatted by rightsType.
 */
package com.youzan.meiye.kaidan.kaika.adapter

import android.view.View
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.goodsapi.model.card.CardRightEntity
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.ui.recyclerview.adapter.HeaderWrapAdapter
import com.youzan.meiye.ui.recyclerview.model.HeaderWrapEntity
import com.youzan.titan.holder.ViewHolder

class CardRightListAdapter : HeaderWrapAdapter<CardRightEntity>(R.layout.layout_card_info_right_header, R.layout.item_card_info_right_list, ArrayList()) {

    override fun bindHeader(holder: ViewHolder, position: Int, entity: HeaderWrapEntity<CardRightEntity>?) {
        val headerNameView = holder.getTextView(R.id.header_tv)
        headerNameView.text = entity?.headerName
    }

    override fun bindContent(holder: ViewHolder, position: Int, entity: HeaderWrapEntity<CardRightEntity>?) {
        entity ?: return
        // The wrapper's inner entity shadows the parameter, and the row is left unchanged when the
        // inner entity is null.
        val entity = entity.entity ?: return

        val titleTv = holder.getTextView(R.id.title_tv)
        val valueTv = holder.getTextView(R.id.value_tv)
        val giftTv = holder.getTextView(R.id.gift_tv)
        val context = holder.convertView.context

        if (entity.isShareTimeCard && !entity.goodsList.isNullOrEmpty()) {
            // With three goods the title is the first item name plus the "more" suffix and a count
            // of 3; with one good it is the bare name and a count of 1.
            val more = if (entity.goodsList.size > 1) context.getString(R.string.more_short) else ""
            titleTv.text = context.getString(R.string.banka_share_card_format, entity.goodsList[0].itemName + more, entity.goodsList.size)
            // The first format argument is an empty string, so only entity.value fills the value
            // text.
            valueTv.text = context.getString(R.string.banka_share_card_value_format, "", entity.value)
        } else {
            titleTv.text = entity.goodsName
            giftTv.visibility = if (entity.isGift == true) View.VISIBLE else View.GONE
            // Type 1 is a discount formatted by StringUtils.formatDiscount. Type 2 is a count of
            // uses, or the unlimited text for unlimited time cards. Type 3 is an amount in cents
            // shown with its unit. Any other type leaves the value blank.
            val valueString = when (entity.rightsType) {
                1 -> context.getString(R.string.card_discount_args, StringUtils.formatDiscount(entity.value))
                2 -> if (entity.isUnlimitedTimeCard) context.getString(R.string.card_right_unlimited_time) else context.getString(R.string.card_times_args, entity.value)
                3 -> AmountUtil.centsToYuanWithUnit(entity.value)
                else -> ""
            }
            valueTv.text = valueString
        }

    }
}
