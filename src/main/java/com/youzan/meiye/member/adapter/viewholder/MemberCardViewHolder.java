/*
 * Holds the views of one member card row and fills them in bind. The card type picks a background
 * and a type label, the enabled flag can override the background, and the end time picks the
 * validity text. Views are looked up once in the constructor and reused across binds.
 */
package com.youzan.meiye.member.adapter.viewholder;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.member.R;
import com.youzan.meiye.memberapi.model.MemberCardDetailEntity;
import com.youzan.titan.holder.ViewHolder;

public class MemberCardViewHolder extends ViewHolder {
    View rootView;

    TextView cardTypeNameText;
    TextView cardNameText;
    TextView cardNoText;
    TextView cardDateText;

    public MemberCardViewHolder(View itemView) {
        super(itemView);
        rootView = findView(R.id.root_view);
        cardTypeNameText = (TextView) findView(R.id.card_type_name_tv);
        cardNameText = (TextView) findView(R.id.card_name_tv);
        cardNoText = (TextView) findView(R.id.card_no_tv);
        cardDateText = (TextView) findView(R.id.card_date_tv);
    }

    public void bind(boolean enabled, int position, MemberCardDetailEntity item){
        int background;
        int cardTypeName;
        // Types 1 to 4 each get their own background and label; any other value reuses the
        // discount background with the unknown-card label. For example, cardType 3 gives the store
        // card background and label.
        switch (item.cardType) {
            case 1: {
                background = R.drawable.times_card_selected_bg;
                cardTypeName = R.string.goods_times_card;
                break;
            }
            case 2: {
                background = R.drawable.discount_card_selected_bg;
                cardTypeName = R.string.goods_discount_card;
                break;
            }
            case 3: {
                background = R.drawable.store_card_selected_bg;
                cardTypeName = R.string.goods_store_card;
                break;
            }
            case 4: {
                background = R.drawable.combination_card_selected_bg;
                cardTypeName = R.string.goods_combination_card;
                break;
            }
            default:{
                background = R.drawable.discount_card_selected_bg;
                cardTypeName = R.string.goods_unknown_card;
                break;
            }
        }
        // A disabled list replaces the type background with a flat colour resource but keeps the
        // type label.
        if(!enabled){
            background = R.color.text_disable_color;
        }
        Resources resources = rootView.getResources();

        rootView.setBackgroundResource(background);
        cardTypeNameText.setText(cardTypeName);
        cardNameText.setText(item.cardName);

        // cardNo is turned into text with String.valueOf before it is inserted into the card
        // number format.
        cardNoText.setText(String.format(resources.getString(R.string.member_detail_card_no), String.valueOf(item.cardNo)));
        // An endTime of 0 shows the no-term text, a negative value the unknown-term text, and a
        // positive value its yyyy-MM-dd date; all three go through the same date format string.
        if(item.endTime == 0){
            cardDateText.setText(String.format(resources.getString(R.string.member_detail_card_date), resources.getString(R.string.member_detail_card_no_term)));
        } else if (item.endTime < 0){
            cardDateText.setText(String.format(resources.getString(R.string.member_detail_card_date), resources.getString(R.string.member_detail_card_unknown_term)));
        } else {
            cardDateText.setText(String.format(resources.getString(R.string.member_detail_card_date), DateUtil.formatTimestampText(String.valueOf(item.endTime), "yyyy-MM-dd")));
        }

    }
}
