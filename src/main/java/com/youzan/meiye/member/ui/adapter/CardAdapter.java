/*
 * Binds each card of a member's detail into item_member_detail_card. The card type picks the
 * tile's background and type name. The card's name, number and term end are then written into the
 * tile's text views, the number and term through the member detail's format strings.
 */
package com.youzan.meiye.member.ui.adapter;

import android.content.res.Resources;
import android.widget.TextView;

import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.member.R;
import com.youzan.meiye.memberapi.model.MemberCardListEntity;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;

import java.util.List;

/**
 * The cards of a member's detail, as the card grid shows them: the card type's colour and name,
 * the card's name, number and term.
 */
public class CardAdapter extends TitanAdapter<MemberCardListEntity> {

    public CardAdapter(List<MemberCardListEntity> cards) {
        super(R.layout.item_member_detail_card, cards);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position, MemberCardListEntity item) {
        int background;
        int cardTypeName;
        // Types 1 to 4 are the times, discount, store and combination cards. Any other value still
        // gets a tile, with the discount card's background and the unknown-card name.
        switch (item.cardType) {
            case 1:
                background = R.drawable.times_card_selected_bg;
                cardTypeName = R.string.goods_times_card;
                break;
            case 2:
                background = R.drawable.discount_card_selected_bg;
                cardTypeName = R.string.goods_discount_card;
                break;
            case 3:
                background = R.drawable.store_card_selected_bg;
                cardTypeName = R.string.goods_store_card;
                break;
            case 4:
                background = R.drawable.combination_card_selected_bg;
                cardTypeName = R.string.goods_combination_card;
                break;
            default:
                background = R.drawable.discount_card_selected_bg;
                cardTypeName = R.string.goods_unknown_card;
                break;
        }
        // The format strings come from the item view's own resources, so they follow that view's
        // configuration.
        Resources resources = holder.itemView.getResources();
        holder.findView(R.id.root_view).setBackgroundResource(background);
        ((TextView) holder.findView(R.id.card_type_name_tv)).setText(cardTypeName);
        ((TextView) holder.findView(R.id.card_name_tv)).setText(item.cardName);
        ((TextView) holder.findView(R.id.card_no_tv)).setText(
                String.format(resources.getString(R.string.member_detail_card_no), String.valueOf(item.cardNo)));
        // A positive termEndAt is passed to DateUtil as text and shown as a yyyy-MM-dd date; zero
        // or a negative value shows the no-term string instead.
        String term = item.termEndAt > 0
                ? DateUtil.formatTimestampText(String.valueOf(item.termEndAt), "yyyy-MM-dd")
                : resources.getString(R.string.member_detail_card_no_term);
        ((TextView) holder.findView(R.id.card_date_tv)).setText(
                String.format(resources.getString(R.string.member_detail_card_date), term));
    }
}
