/*
 * Shows one member card's detail as a split screen, with a MemberCardInfoFragment as master and
 * MemberCardRightFragment in the detail pane. initView finds the title bar and error layout and
 * creates the CardDetailPresenter. loadCardDetail reads the uid and card number from the arguments
 * and asks the presenter for that card. The presenter answers through CardDetailView: showError
 * reveals the error layout, which retries the same load when tapped. showDetail passes a non-null
 * card to showCardDetail, which sets the title, hides the error, hands the data to the master and
 * opens the rights pane.
 */
package com.youzan.meiye.member.ui.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.youzan.meiye.goodsapi.model.card.MemberCardDetailEntity;
import com.youzan.meiye.member.R;
import com.youzan.meiye.member.presenter.CardDetailPresenter;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class MemberCardDetailFragment extends SplitFragmentContainer implements CardDetailPresenter.CardDetailView {
    /**
     * Created at the end of initView; loadCardDetail dereferences it, so a load needs initView to
     * have run first.
     */
    private CardDetailPresenter presenter;

    private CommonTitleLayout titleLayout;
    private RelativeLayout errorLayout;

    /**
     * Created lazily by getMasterFragment; showCardDetail writes the card into this same instance.
     */
    private MemberCardInfoFragment infoFragment;

    @Override
    protected void initData() {
        loadCardDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_card_detail;
    }

    private void loadCardDetail(){
        // Both keys are read from the arguments set by whoever creates this fragment; a missing
        // uid reads as 0 and a missing card number as null.
        long uid = getArguments().getLong("YZ_UID");
        String cardNo = getArguments().getString("CARD_NO");
        presenter.requestCardDetail(cardNo, uid);
    }

    @Override
    protected void initView() {
        super.initView();

        titleLayout = (CommonTitleLayout)getViewFinder().findView(R.id.card_title_layout);
        titleLayout.setTitleBackListener(new CommonTitleLayout.TitleBackListener() {
            @Override
            public void onTitleBack() {
                MemberCardDetailFragment.this.getSplitHost().back(null);
            }
        });
        errorLayout = (RelativeLayout)getViewFinder().findView(R.id.error_layout);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCardDetail();
            }
        });

        initPresenter();
    }

    @Override
    public BaseSplitFragment getMasterFragment() {
        if(infoFragment == null){
            infoFragment = new MemberCardInfoFragment();
        }
        return infoFragment;
    }

    @Override
    protected int getDetailContainerId() {
        return R.id.detail_fragment_container;
    }

    private void initPresenter(){
        presenter = new CardDetailPresenter();
        presenter.attach(this);
    }

    private void showCardDetail(MemberCardDetailEntity data){
        // The card type picks the name, e.g. cardType 3 gives goods_store_card; any value outside
        // 1 to 4 keeps the unknown-card string. The name is then inserted into
        // card_detail_title_prefix.
        int title = R.string.goods_unknown_card;
        switch (data.cardType){
            case 1:
                title = R.string.goods_times_card;
                break;
            case 2:
                title = R.string.goods_discount_card;
                break;
            case 3:
                title = R.string.goods_store_card;
                break;
            case 4:
                title = R.string.goods_combination_card;
                break;
        }
        titleLayout.setTitleTextView(String.format(getString(R.string.card_detail_title_prefix), getString(title)));
        errorLayout.setVisibility(View.GONE);

        infoFragment.setCardDetail(data);

        Bundle mBundle = new Bundle();
        // The "ENTITY" key must match the one MemberCardRightFragment.initData reads.
        mBundle.putParcelable("ENTITY", data);
        showDetailFragment(0, MemberCardRightFragment.class, mBundle);
    }

    @Override
    public void showLoading(boolean isShowing) {

    }

    @Override
    public void showError() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDetail(MemberCardDetailEntity data) {
        // A null result leaves the screen as it is, including the error layout's current
        // visibility.
        if(data != null){
            showCardDetail(data);
        }
    }

    @Override
    public void k() {
        // The presenter is detached before delegating to the superclass.
        presenter.detach();
        super.k();
    }
}
