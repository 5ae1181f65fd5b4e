/*
 * Lists the rights of one member card inside the detail pane. initView finds the three header
 * columns and builds the adapter over the rights list. initData then reads the card from the
 * "ENTITY" argument and shows or hides the discount, count and remaining header columns by card
 * type. It copies the card's rights into rights and notifies the adapter. Each row is bound in
 * setupRecycler's bindItem, which reads entity for the term date and card type, so every row picks
 * its columns by the same type switch as the header.
 */
package com.youzan.meiye.member.ui.detail;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.ResourceIds;
import com.youzan.meiye.goodsapi.model.card.MemberCardDetailEntity;
import com.youzan.meiye.goodsapi.model.card.MemberCardRightEntity;
import com.youzan.meiye.member.R;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.titan.ItemAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MemberCardRightFragment extends BaseSplitFragment {

    private TitanRecyclerView rightList;
    private TextView discountView;
    private TextView countView;
    private TextView leftView;

    private ItemAdapter<MemberCardRightEntity> adapter;
    /**
     * Passed to the adapter in setupRecycler; initData refills this same list in place and then
     * notifies the adapter.
     */
    private List<MemberCardRightEntity> rights = new ArrayList<>();

    /**
     * Set in initData; bindItem reads it for every row, and rows only exist once initData has
     * filled rights from a non-null entity.
     */
    private MemberCardDetailEntity entity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_card_right;
    }

    @Override
    protected void initView() {
        rightList = (TitanRecyclerView) getViewFinder().findView(R.id.right_list);
        discountView = (TextView) getViewFinder().findView(R.id.right_discount_tv);
        countView = (TextView) getViewFinder().findView(R.id.right_count_tv);
        leftView = (TextView) getViewFinder().findView(R.id.right_left_tv);

        // The adapter has to exist before initData calls notifyDataSetChanged on it.
        setupRecycler();
    }

    @Override
    protected void initData() {
        entity = getArguments().getParcelable("ENTITY");
        if(entity != null){
            // Header columns per card type, e.g. type 2 shows only discount and type 3 shows all
            // three. This mirrors the per-row switch in bindItem; the two must agree for the
            // header and rows to line up.
            switch (entity.cardType){
                case 1:
                    discountView.setVisibility(View.GONE);
                    countView.setVisibility(View.VISIBLE);
                    leftView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    discountView.setVisibility(View.VISIBLE);
                    countView.setVisibility(View.GONE);
                    leftView.setVisibility(View.GONE);
                    break;
                case 3:
                    discountView.setVisibility(View.VISIBLE);
                    countView.setVisibility(View.VISIBLE);
                    leftView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    discountView.setVisibility(View.GONE);
                    countView.setVisibility(View.VISIBLE);
                    leftView.setVisibility(View.VISIBLE);
                    break;
                default:
                    discountView.setVisibility(View.GONE);
                    countView.setVisibility(View.GONE);
                    leftView.setVisibility(View.GONE);
                    break;
            }

            rights.clear();
            rights.addAll(entity.cardRightList);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupRecycler() {
        adapter = new ItemAdapter<MemberCardRightEntity>(R.layout.item_member_card_right, rights) {
            @Override
            public void bindItem(ItemViewHolder holder, final int position, final MemberCardRightEntity item) {
                TextView rightName = (TextView) holder.getView(R.id.right_name_tv);

                TextView rightDiscount = (TextView) holder.getView(R.id.right_discount_tv);
                TextView rightCount = (TextView) holder.getView(R.id.right_count_tv);
                TextView rightLeft = (TextView) holder.getView(R.id.right_left_tv);
                TextView rightTerm = (TextView) holder.getView(R.id.right_term_tv);

                // A gift right has its goods name inserted into the gift prefix format; any other
                // right shows the plain goods name.
                rightName.setText(item.isGift()?String.format(getString(R.string.kaidan_right_gift_prefix), item.goodsName):item.goodsName);

                // A termEndAt of 0 shows the no-term text. Any other value is passed to
                // formatTimestamp as a decimal string with the yyyy-MM-dd pattern. The term comes
                // from the card, not the item, so every row shows the same term.
                if(entity.termEndAt == 0L){
                    rightTerm.setText(R.string.member_detail_card_no_term);
                }else{
                    rightTerm.setText(String.format(getString(R.string.card_right_term_prefix), DateUtil.formatTimestamp(String.valueOf(entity.termEndAt), "yyyy-MM-dd")));
                }

                switch (entity.cardType){
                    case 1://计次
                        rightDiscount.setVisibility(View.GONE);
                        rightCount.setVisibility(View.VISIBLE);
                        rightLeft.setVisibility(View.VISIBLE);

                        // For this type, share-time rights format both value and remainValue with
                        // the share format. Unlimited rights show the unlimited text in both
                        // columns. Other rights set the two counts only when rightsType is 2.
                        if (item.isShareTimeCard()) {
                            rightCount.setText(String.format(getString(R.string.card_times_share_type_format_lite), item.value));
                            rightLeft.setText(String.format(getString(R.string.card_times_share_type_format_lite), item.remainValue));
                        } else if (item.isUnlimitedTimeCard()) {
                            rightCount.setText(getString(R.string.card_right_unlimited_time));
                            rightLeft.setText(getString(R.string.card_right_unlimited_time));
                        } else {
                            if (item.rightsType == 2) {
                                rightCount.setText(String.valueOf(item.value));
                                rightLeft.setText(String.valueOf(item.remainValue));
                            }
                        }
                        break;
                    case 2://打折
                        rightDiscount.setVisibility(View.VISIBLE);
                        rightCount.setVisibility(View.GONE);
                        rightLeft.setVisibility(View.GONE);

                        if(item.rightsType == 1){
                            // The value is narrowed to int before StringUtils.formatDiscount turns
                            // it into display text.
                            int discount = (int)item.value;
                            rightDiscount.setText(StringUtils.formatDiscount(discount));
                        }

                        break;
                    case 3://储值
                        rightDiscount.setVisibility(View.VISIBLE);
                        rightCount.setVisibility(View.VISIBLE);
                        rightLeft.setVisibility(View.VISIBLE);

                        // A stored-value row carries either counts (rightsType 2) or a discount
                        // (rightsType 1). The unused column gets the no-data flag, so all three
                        // visible columns hold text, e.g. rightsType 1 fills discount and puts the
                        // flag in count and left.
                        if(item.rightsType == 2){
                            rightCount.setText(String.valueOf(item.value));
                            rightLeft.setText(String.valueOf(item.remainValue));
                            rightDiscount.setText(R.string.no_data_flag);
                        }else if(item.rightsType == 1){
                            int discount = (int)item.value;
                            rightDiscount.setText(StringUtils.formatDiscount(discount));
                            rightCount.setText(R.string.no_data_flag);
                            rightLeft.setText(R.string.no_data_flag);
                        }
                        break;
                    case 4://套餐
                        rightDiscount.setVisibility(View.GONE);
                        rightCount.setVisibility(View.VISIBLE);
                        rightLeft.setVisibility(View.VISIBLE);

                        // Combination cards show value and remainValue on every row, whatever the
                        // rightsType.
                        rightCount.setText(String.valueOf(item.value));
                        rightLeft.setText(String.valueOf(item.remainValue));
                        break;
                    default:
                        rightDiscount.setVisibility(View.GONE);
                        rightCount.setVisibility(View.GONE);
                        rightLeft.setVisibility(View.GONE);
                        break;
                }
            }
        };
        rightList.setAdapter(adapter);
        // setHasMore(false) stops the list from asking for more, since the whole list comes from
        // the card argument at once.
        rightList.a(new DividerItemDecoration(getContext(), 0, 1, ContextCompat.getColor(getContext(), ResourceIds.color.line_list_split_color)));
        rightList.setHasMore(false);
    }
}
