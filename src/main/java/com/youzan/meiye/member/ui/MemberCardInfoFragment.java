/*
 * Renders one card's summary: the card face, a column of info rows, and the usage guide text.
 * Nothing is shown until setCardDetail stores the entity and runs the three bind steps, so
 * initView must have found the views before that call. The card face chooses its background and
 * main figure by card type. The info rows are removed and rebuilt on each call, so a second
 * setCardDetail replaces the rows rather than adding to them.
 */
package com.youzan.meiye.member.ui;

import android.support.v4.content.res.ResourcesCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.DateUtils;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.widget.cardView.MeiCardView;
import com.youzan.meiye.core.widget.itemview.ItemInfoView;
import com.youzan.meiye.goodsapi.model.card.MemberCardDetailEntity;
import com.youzan.meiye.member.R;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

public class MemberCardInfoFragment extends BaseSplitFragment {

    private MeiCardView cardView;
    private LinearLayout baseInfoContainer;
    private TextView useGuideView;
    private MemberCardDetailEntity entity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_card_info;
    }

    @Override
    protected void initView() {
        cardView = (MeiCardView) getViewFinder().find(R.id.card_view);
        baseInfoContainer = (LinearLayout) getViewFinder().find(R.id.card_base_info_container);
        useGuideView = (TextView) getViewFinder().find(R.id.card_use_guide_tv);
    }

    /**
     * The expiry line appears only when termEndTime is positive. The value is turned into a string
     * and formatted by DateUtils as yyyy-MM-dd.
     */
    private void bindCardView() {
        String term = "";
        if(entity.termEndTime > 0) {
            term = String.format(getString(R.string.card_detail_term_prefix), DateUtils.format(String.valueOf(entity.termEndTime), "yyyy-MM-dd"));
        }

        // Card types other than 1, 2 or 3 leave the card view's background and content as they
        // were.
        switch (entity.cardType) {
            case 1:
                cardView.setCardBg(R.drawable.times_card_selected_bg);
                // For a times card, the figure is the sum of times over rights with rightType 2.
                // Rights of 5 and 3 times show 8, and rights of other types are skipped.
                int count = 0;
                for(MemberCardDetailEntity.CardRightListEntity right : entity.cardRightList) {
                    if (right.rightType == 2) {
                        count += right.times;
                    }
                }
                cardView.setCardContent(getString(R.string.card_detail_left), term, String.valueOf(count),
                        getString(R.string.card_detail_time));

                break;
            case 2:
                cardView.setCardBg(R.drawable.discount_card_selected_bg);
                // lowest discount among the discount rights, -1 when there is none
                long discount = -1;
                for(MemberCardDetailEntity.CardRightListEntity right : entity.cardRightList) {
                    if (right.rightType == 1) {
                        // Keeps the smallest discount seen, with the first discount right
                        // replacing the -1 start. Discounts of 90, 80 and 85 leave 80.
                        if(discount == -1 || discount > right.discount) {
                            discount = right.discount;
                        }
                    }
                }
                // The figure is blank when there is no discount right. Otherwise the long is
                // narrowed to int for StringUtils.formatDiscount.
                cardView.setCardContent(getString(R.string.goods_discount_card), term, discount == -1 ? "" : StringUtils.formatDiscount((int)discount),
                        getString(R.string.card_detail_discount));
                break;
            case 3:
                cardView.setCardBg(R.drawable.store_card_selected_bg);
                // Store cards show only the name and term, with no figure or unit.
                cardView.setCardContent(getString(R.string.goods_store_card), term, "", "");
                break;
        }
    }

    private void bindInfoItems() {
        // Removing the old rows first makes a repeated call rebuild the list instead of adding
        // duplicate rows.
        baseInfoContainer.removeAllViews();
        ItemInfoView nameItem = new ItemInfoView(getContext());
        ItemInfoView cardNoItem = new ItemInfoView(getContext());
        ItemInfoView statusItem = new ItemInfoView(getContext());
        ItemInfoView wxItem = new ItemInfoView(getContext());
        ItemInfoView priceItem = new ItemInfoView(getContext());
        nameItem.setInfo(R.string.card_detail_title_name, entity.cardName);
        cardNoItem.setInfo(R.string.card_detail_title_no, entity.cardNo);
        // Each of the status and wx rows takes both its text and its color from one flag: normal
        // color when on sale or shown, sub color otherwise.
        statusItem.setInfoRes(R.string.card_detail_title_status, entity.isOnSale() ? R.string.sale_ing : R.string.sale_stop);
        statusItem.setInfoTextColor(ResourcesCompat.getColor(getResources(), entity.isOnSale() ? R.color.text_normal : R.color.text_sub, null));
        wxItem.setInfoRes(R.string.card_detail_title_wx, entity.isShowInWx() ? R.string.show : R.string.notshow);
        wxItem.setInfoTextColor(ResourcesCompat.getColor(getResources(), entity.isShowInWx() ? R.color.text_normal : R.color.text_sub, null));
        // The price is formatted by AmountUtil.formatYuan and then wrapped in the
        // amount_unit_prefix format.
        priceItem.setInfo(R.string.card_detail_title_price, String.format(getString(R.string.amount_unit_prefix), AmountUtil.formatYuan(entity.price)));
        
        baseInfoContainer.addView(nameItem);
        baseInfoContainer.addView(cardNoItem);
        baseInfoContainer.addView(statusItem);
        baseInfoContainer.addView(wxItem);
        baseInfoContainer.addView(priceItem);

        // The recharge gift row is added last, and only when the gift amount is positive.
        if(entity.rechargeGiftAmount > 0) {
            ItemInfoView rechargeItem = new ItemInfoView(getContext());
            rechargeItem.setInfo(R.string.goods_recharge_send, AmountUtil.formatYuanWithUnit(entity.rechargeGiftAmount));
            baseInfoContainer.addView(rechargeItem);
        }
    }

    private void bindUseGuide() {
        useGuideView.setText(entity.useGuide);
    }

    /**
     * MemberCardDetailFragment calls this after a successful load. The entity must be non-null
     * and, for card types 1 and 2, must carry a non-null cardRightList, because the loops iterate
     * it directly.
     */
    public void setCardDetail(MemberCardDetailEntity detailEntity) {

        this.entity = detailEntity;
        bindCardView();
        bindInfoItems();
        bindUseGuide();
    }

    @Override
    protected void initContent() {

    }

    @Override
    protected void initArguments() {
        super.initArguments();
    }

    @Override
    public void onTopChanged(boolean isTop) {
        super.onTopChanged(isTop);
    }
}
