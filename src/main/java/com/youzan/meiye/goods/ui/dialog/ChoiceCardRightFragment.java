/*
 * Shows the rights of one card. It reads card_id and card_head from its arguments, asks
 * CardPresenter for the card detail, and lists that detail's rights. Back posts the loaded detail
 * on RxBus and closes the activity, while the right title button returns to the card list.
 */
package com.youzan.meiye.goods.ui.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.goods.presenter.CardPresenter;
import com.youzan.meiye.goodsapi.model.card.MeiyeCardDetail;
import com.youzan.meiye.goodsapi.model.card.CardRightEntity;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChoiceCardRightFragment
        extends MvpBaseFragment
        implements CardPresenter.CardDetailView, CommonTitleLayout.OnTitleBackListener,
        CommonTitleLayout.OnTitleRightListener {
    private TitanRecyclerView recyclerView;
    private CommonTitleLayout titleLayout;
    private RightAdapter adapter;
    private TextView headerText;
    private String cardHead;

    /**
     * Set only by showCardDetail, so it is still null if back is pressed before the detail
     * arrives.
     */
    private MeiyeCardDetail cardDetail;

    private long cardId;

    @Override
    public void showError() {

    }

    @Override
    public void showCardDetail(MeiyeCardDetail detail) {
        cardDetail = detail;
        adapter.clearData();
        adapter.addData(detail.getMemberCardRightsVOList());
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    protected void loadData() {
        ((CardPresenter) getPresenter()).loadCardDetail(cardId);
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        Bundle bundle = getArguments();
        // Expects the arguments put by ChoiceCardFragment. A missing id falls back to 0 and a
        // missing heading to an empty string.
        cardHead = bundle.getString("card_head", "");
        cardId = bundle.getLong("card_id", 0);
    }

    @Override
    public void onTitleBack() {
        // Posts the chosen detail before finishing, so listeners receive it as the picker closes.
        RxBus.getInstance().post(cardDetail);
        getActivity().finish();
    }

    @Override
    public void onTitleRight() {
        getDialogActivity().popFragment(null);
    }

    protected CardPresenter createPresenter() {
        return new CardPresenter();
    }

    @Override
    protected IPresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goods_choice_card_right;
    }

    @Override
    protected void initView() {
        adapter = new RightAdapter(R.layout.goods_card_right_layout, new ArrayList<CardRightEntity>());
        titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.card_spec_title_bar);
        titleLayout.setTitleBackListener(this);
        titleLayout.setTitleRightListener(this);
        recyclerView = (TitanRecyclerView) getViewFinder().findView(R.id.card_right_recycler_view);
        recyclerView.setAdapter(adapter);
        headerText = (TextView) getViewFinder().findView(R.id.card_choice_right);
        headerText.setText(cardHead);
    }

    private class RightAdapter extends QuickAdapter<CardRightEntity> {

        public RightAdapter(int layoutRes, List<CardRightEntity> data) {
            super(layoutRes, data);
        }

        @Override
        public void bindView(AutoViewHolder holder, int position, CardRightEntity item) {
            TextView name = (TextView) holder.findView(R.id.card_right_name);
            TextView value = (TextView) holder.findView(R.id.card_right_value);
            Resources res = value.getResources();
            // Gift rights (gift == 1) get the gift prefix before the goods name.
            if (item.gift == 1) {
                name.setText(res.getString(R.string.kaidan_right_gift_prefix, item.goodsName));
            } else {
                name.setText(item.goodsName);
            }
            // Discount rights (rightsType 1) show value divided by 10 with one decimal, for
            // example 85 gives "8.5". Other rights show value as a count of uses.
            if (item.rightsType == 1) {
                String discount = String.format("%.1f", item.value / 10f);
                value.setText(res.getString(R.string.card_discount_args, discount));
            } else {
                value.setText(res.getString(R.string.card_times_args, item.value));
            }
        }
    }
}
