/*
 * Shows one member card as a split screen: MemberCardInfoFragment on the main side and
 * MemberCardRightContainerFragment in the detail container. The card number and YZ_UID come from
 * the fragment arguments and go to CardDetailPresenter, which is created and attached in initView
 * and detached in onDestroyView. A loaded card sets the title from its type, hides the error
 * layout, fills the info fragment and opens the rights fragment with the card as a parcelable. A
 * failed load shows the error layout, and tapping it repeats the same request.
 */
package com.youzan.meiye.member.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.youzan.meiye.goodsapi.model.card.MemberCardDetailEntity;
import com.youzan.meiye.member.R;
import com.youzan.meiye.member.presenter.CardDetailPresenter;
import com.youzan.meiye.member.ui.detail.MemberCardInfoFragment;
import com.youzan.meiye.member.ui.detail.MemberCardRightContainerFragment;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class MemberCardDetailFragment extends SplitFragmentContainer implements CardDetailPresenter.CardDetailView {

    private MemberCardInfoFragment infoFragment;
    private CommonTitleLayout titleLayout;
    private CardDetailPresenter presenter;
    private RelativeLayout errorLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_card_detail;
    }

    @Override
    protected int getContainerId() {
        return R.id.detail_fragment_container;
    }

    /**
     * Returns the same info fragment instance on every call, so showCard updates the fragment that
     * was handed to the container.
     */
    @Override
    public BaseSplitFragment createMainFragment() {
        if(infoFragment == null) {
            infoFragment = new MemberCardInfoFragment();
        }
        return infoFragment;
    }

    @Override
    protected void initView() {
        super.initView();

        titleLayout = (CommonTitleLayout) getViewFinder().find(R.id.card_title_layout);
        titleLayout.setTitleBackListener(new CommonTitleLayout.OnTitleBackListener() {
            @Override
            public void onTitleBack() {
                getNavigator().finishWithResult((Bundle) null);
            }
        });
        errorLayout = (RelativeLayout) getViewFinder().find(R.id.error_layout);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCard();
            }
        });
        initPresenter();
    }

    private void initPresenter() {
        presenter = new CardDetailPresenter();
        presenter.attach(this);
    }

    @Override
    protected void initContent() {

        loadCard();
    }

    private void loadCard() {
        // Reads both argument keys on every call, so a retry from the error layout repeats the
        // original request.
        long yzUid = getArguments().getLong("YZ_UID");
        String cardNo = getArguments().getString("CARD_NO");
        presenter.loadCardDetail(cardNo, yzUid);
    }

    private void showCard(MemberCardDetailEntity detailEntity) {

        int cardTypeStr;
        // Card types 1, 2 and 3 map to the times, discount and store card names. Any other value
        // puts the unknown-card label in the title.
        switch (detailEntity.cardType) {
            case 1:
                cardTypeStr = R.string.goods_times_card;
                break;
            case 2:
                cardTypeStr = R.string.goods_discount_card;
                break;
            case 3:
                cardTypeStr = R.string.goods_store_card;
                break;
            default:
                cardTypeStr = R.string.goods_unknown_card;
        }

        titleLayout.setTitleTextView(String.format(getString(R.string.card_detail_title_prefix), getString(cardTypeStr)));
        errorLayout.setVisibility(View.GONE);
        // The info fragment receives the entity directly, while the right-side fragment gets it
        // through the ENTITY argument.
        infoFragment.setCardDetail(detailEntity);
        Bundle args = new Bundle();
        args.putParcelable("ENTITY", detailEntity);
        showDetailFragment(0, MemberCardRightContainerFragment.class, args);
    }

    @Override
    public void onCardDetailLoaded(MemberCardDetailEntity detailEntity) {
        // A null result is ignored, and the screen keeps its current state.
        if(detailEntity != null) {
            showCard(detailEntity);
        }
    }

    @Override
    public void onDetailLoadFailed() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestFinished(boolean result) {

    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter that initPresenter attached before the view hierarchy is torn
        // down.
        presenter.detach();
        super.onDestroyView();
    }
}
