/*
 * Binds MeiyeCard rows for a selectable card list. bindData fills a row's title, validity, price
 * and gift tag. onBackgroundApplied styles the row by whether its position is SelectableAdapter's
 * selected index: selected rows get white text and a background chosen by card type, and other
 * rows get normal colours and one shared background. selectItem and setSelectedPosition change the
 * selected index and redraw, which reapplies the styling.
 */
package com.youzan.meiye.goods.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.core.adapter.SelectableAdapter;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.goodsapi.model.card.MeiyeCard;
import com.youzan.titan.holder.ViewHolder;
import com.youzan.yzimg.YzImgView;

import java.util.List;

/**
 * The older card list's rows (cards as {@link MeiyeCard}); the selected row gets white text and a
 * background chosen by the card's type, as {@link CardDetailAdapter} draws the card tab's rows.
 */
public class GoodsCardAdapter extends SelectableAdapter<MeiyeCard> {

    //按卡券类型存放选中背景
    private SparseArray<Integer> cardBgByType = new SparseArray<>(3);
    /**
     * Every unselected row uses this drawable, whatever its card type.
     */
    private int unselectedBg = R.drawable.unselected_card_bg;

    public GoodsCardAdapter(Context context, int resourceId, int selectedResourceId, List<MeiyeCard> dataList) {
        super(resourceId, selectedResourceId, dataList);
        // Card types 3, 1 and 2 map to the store, times and discount card selected backgrounds.
        cardBgByType.put(3, R.drawable.store_card_selected_bg);
        cardBgByType.put(1, R.drawable.times_card_selected_bg);
        cardBgByType.put(2, R.drawable.discount_card_selected_bg);
    }

    @Override
    public void bindData(ViewHolder holder, int position, MeiyeCard item) {
        // The base adapter binds first; the card's own fields are filled in after it.
        super.bindData(holder, position, item);
        TextView cardTitle = (TextView) holder.getView(R.id.goods_title);
        TextView price = (TextView) holder.getView(R.id.goods_price);
        TextView goodsSend = (TextView) holder.getView(R.id.goods_send);
        TextView priceUnit = (TextView) holder.getView(R.id.goods_price_unit);
        final Resources resources = cardTitle.getResources();
        cardTitle.setText(item.getCardName());

        TextView subTitle = (TextView) holder.getView(R.id.goods_sub_title);
        // A term of 0 days shows the forever-valid text; otherwise the count is formatted in, for
        // example 30 for a 30-day card.
        if (item.getTermDays() == 0) {
            subTitle.setText(R.string.goods_valid_forever);
        } else {
            subTitle.setText(resources.getString(R.string.goods_card_valid_days, item.getTermDays()));
        }
        // A price of 0 shows the free text and hides the currency unit; any other price, in cents,
        // is shown in yuan through AmountUtil.
        if (item.getCardPrice() == 0) {
            priceUnit.setVisibility(View.GONE);
            price.setText(R.string.goods_free);
        } else {
            priceUnit.setVisibility(View.VISIBLE);
            price.setText(AmountUtil.centsToYuanTrimmed(item.getCardPrice()));
        }
        // The gift tag appears only for a positive gift amount; 0 or less hides it.
        if (item.getPrepaidGiftPrice() > 0) {
            goodsSend.setVisibility(View.VISIBLE);
            goodsSend.setText(String.format(resources.getString(R.string.goods_card_gift_send),
                    AmountUtil.centsToYuanTrimmed(item.getPrepaidGiftPrice())));
        } else {
            goodsSend.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBackgroundApplied(View itemView, int position) {
        TextView cardTitle = (TextView) itemView.findViewById(R.id.goods_title);
        Resources resources = cardTitle.getResources();
        TextView subTitle = (TextView) itemView.findViewById(R.id.goods_sub_title);
        TextView price = (TextView) itemView.findViewById(R.id.goods_price);
        TextView goodsSend = (TextView) itemView.findViewById(R.id.goods_send);
        TextView priceUnit = (TextView) itemView.findViewById(R.id.goods_price_unit);
        YzImgView bgImgView = (YzImgView) itemView.findViewById(R.id.goods_bg_img);
        // Only the row whose position matches the selected index takes the highlighted style.
        if (position == getSelectedIndex()) {
            cardTitle.setTextColor(Color.WHITE);
            subTitle.setTextColor(ResourcesCompat.getColor(resources, R.color.alpha_50_white, null));
            price.setTextColor(Color.WHITE);
            priceUnit.setTextColor(Color.WHITE);
            goodsSend.setTextColor(Color.WHITE);
            goodsSend.setBackground(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.bg_white_line, null));
            MeiyeCard itemDate = getItem(position);
            // The type's default picture is loaded first, so a card without its own picture still
            // gets a background.
            bgImgView.loadResource(cardBgByType.get(itemDate.getCardType()));//根据卡券类型设置默认图
            // A card's own background URL, when present, is loaded after the default.
            if (!TextUtils.isEmpty(itemDate.getBgImg())) {
                bgImgView.loadUrl(itemDate.getBgImg());//有自定义图就加载
            }
        } else {
            // Unselected rows have their colours set back here, because a reused row view may
            // still carry the white selected style.
            cardTitle.setTextColor(resources.getColor(R.color.text_normal));
            subTitle.setTextColor(resources.getColor(R.color.text_sub));
            price.setTextColor(resources.getColor(R.color.text_normal));
            priceUnit.setTextColor(resources.getColor(R.color.text_normal));
            goodsSend.setTextColor(resources.getColor(R.color.text_normal));
            goodsSend.setBackground(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.bg_tag_default_line, null));
            bgImgView.loadResource(unselectedBg);
        }
    }

    /** Highlights the row at the position (the list's tap). */
    public void selectItem(RecyclerView parent, int position) {
        // selectAndRefresh in SelectableAdapter moves the selection for the tapped row.
        selectAndRefresh(parent, position);
    }

    /** Marks the row at the position as chosen, -1 for none; the next redraw shows it. */
    public void setSelectedPosition(int position) {
        setSelectedIndex(position);
        // notifyDataSetChanged rebinds every row, so both the old and the new selected rows are
        // restyled.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return getSelectedIndex();
    }
}
