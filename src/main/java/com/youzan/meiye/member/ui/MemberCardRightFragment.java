/*
 * Shows the rights attached to one member card as a list. onViewInitialized reads the card from
 * the "ENTITY" argument, sets which of the discount, count and left header columns are visible
 * based on cardDetail.i, then fills rightItems from cardDetail.u and notifies the adapter. Each
 * row is bound in initRightList's adapter using the same switch on cardDetail.i, so the header and
 * the rows show the same columns. initView must run first, because it finds the header views and
 * creates rightAdapter, and onViewInitialized uses both.
 */
package com.youzan.meiye.member.ui;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.utils.DateUtils;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.goodsapi.model.card.MemberCardDetailEntity;
import com.youzan.meiye.member.R;
import com.youzan.meiye.ui.recyclerview.decoration.LineDividerDecoration;
import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MemberCardRightFragment extends BaseSplitFragment {
    private TitanRecyclerView rightListView;
    private TextView discountView;
    private TextView countView;
    private TextView leftView;
    private TitanAdapter<MemberCardDetailEntity.CardRightListEntity> rightAdapter;
    /**
     * Starts empty and is filled only in onViewInitialized, after cardDetail has been set, so
     * every bindView call sees a non-null cardDetail.
     */
    private List<MemberCardDetailEntity.CardRightListEntity> rightItems = new ArrayList<>();

    private MemberCardDetailEntity cardDetail;

    private void initRightList() {
        rightAdapter = new TitanAdapter<MemberCardDetailEntity.CardRightListEntity>(R.layout.item_member_card_right, rightItems) {
            @Override
            public void bindView(AutoViewHolder holder, int position, MemberCardDetailEntity.CardRightListEntity item) {
                TextView rightNameView = (TextView) holder.getView(R.id.right_name_tv);
                TextView discountView = (TextView) holder.getView(R.id.right_discount_tv);
                TextView countView = (TextView) holder.getView(R.id.right_count_tv);
                TextView leftView = (TextView) holder.getView(R.id.right_left_tv);
                TextView termView = (TextView) holder.getView(R.id.right_term_tv);
                // When item.a() is true, item.c is inserted into the kaidan_right_gift_prefix
                // template; otherwise item.c is shown as it is.
                rightNameView.setText(item.a() ? String.format(getString(R.string.kaidan_right_gift_prefix), item.c) : item.c);
                // A value of 0 shows the no-term string; any other value is turned into a string,
                // formatted as yyyy-MM-dd by DateUtils, and placed in the card_right_term_prefix
                // template.
                if (cardDetail.r == 0) {
                    termView.setText(R.string.member_detail_card_no_term);
                } else {
                    termView.setText(String.format(getString(R.string.card_right_term_prefix), DateUtils.format(String.valueOf(cardDetail.r), "yyyy-MM-dd")));
                }

                // the card type decides which of the discount / count / left columns are shown
                switch (cardDetail.i) {
                    case 1:
                        discountView.setVisibility(View.GONE);
                        countView.setVisibility(View.VISIBLE);
                        leftView.setVisibility(View.VISIBLE);
                        // In this case only rows whose item.f is 2 write text: item.g goes to the
                        // count column and item.d to the left column.
                        if (item.f == 2) {
                            countView.setText(String.valueOf(item.g));
                            leftView.setText(String.valueOf(item.d));
                        }
                        break;
                    case 2:
                        discountView.setVisibility(View.VISIBLE);
                        countView.setVisibility(View.GONE);
                        leftView.setVisibility(View.GONE);
                        // Only rows whose item.f is 1 write a discount, and item.g is cast to int
                        // before StringUtils.format, so any fractional part is dropped.
                        if (item.f == 1) {
                            discountView.setText(StringUtils.format((int) item.g));
                        }
                        break;
                    case 3:
                        discountView.setVisibility(View.VISIBLE);
                        countView.setVisibility(View.VISIBLE);
                        leftView.setVisibility(View.VISIBLE);
                        // All three columns are shown, and the columns that do not apply to the
                        // row's item.f get the no_data_flag placeholder, so every cell has text.
                        if (item.f == 2) {
                            countView.setText(String.valueOf(item.g));
                            leftView.setText(String.valueOf(item.d));
                            discountView.setText(R.string.no_data_flag);
                        } else if (item.f == 1) {
                            discountView.setText(StringUtils.format((int) item.g));
                            countView.setText(R.string.no_data_flag);
                            leftView.setText(R.string.no_data_flag);
                        }
                        break;
                    // For any other value of cardDetail.i, all three columns are hidden, in the
                    // same way as in onViewInitialized.
                    default:
                        discountView.setVisibility(View.GONE);
                        countView.setVisibility(View.GONE);
                        leftView.setVisibility(View.GONE);
                        break;
                }
            }
        };
        rightListView.setAdapter(rightAdapter);
        rightListView.addItemDecoration(new LineDividerDecoration(getContext(), 0, 1, ContextCompat.getColor(getContext(), com.youzan.meiye.core.R.color.line_list_split_color)));
        // Every right comes from the card in a single step, so the list never enters a
        // more-to-load state.
        rightListView.setHasMore(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_card_right;
    }

    @Override
    protected void initView() {
        rightListView = (TitanRecyclerView) getViewFinder().findById(R.id.right_list);
        // These views come from the fragment layout, not from a row, even though they share ids
        // with the row views bound in bindView.
        discountView = (TextView) getViewFinder().findById(R.id.right_discount_tv);
        countView = (TextView) getViewFinder().findById(R.id.right_count_tv);
        leftView = (TextView) getViewFinder().findById(R.id.right_left_tv);
        initRightList();
    }

    @Override
    protected void onViewInitialized() {
        // If the "ENTITY" argument is missing, the whole block is skipped: the list stays empty
        // and the header columns keep their layout visibility.
        cardDetail = getArguments().getParcelable("ENTITY");
        if (cardDetail != null) {
            switch (cardDetail.i) {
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
                default:
                    discountView.setVisibility(View.GONE);
                    countView.setVisibility(View.GONE);
                    leftView.setVisibility(View.GONE);
                    break;
            }
            // clear and addAll keep the same list object that was handed to rightAdapter, so
            // notifyDataSetChanged redraws the new rows.
            rightItems.clear();
            rightItems.addAll(cardDetail.u);
            rightAdapter.notifyDataSetChanged();
        }
    }
}
