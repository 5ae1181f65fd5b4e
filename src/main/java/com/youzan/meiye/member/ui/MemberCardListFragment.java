/*
 * Lists a member's cards in a three-column grid with pull-to-refresh and no load-more. The member
 * id comes from the YZ_UID argument. initData clears the adapter, reads that id and asks
 * CardListPresenter for the cards, both when the content is first built and each time the page
 * returns to the top. The presenter replies with the valid and invalid card lists, a failure, or a
 * finished flag that can show the empty view. Clicks on either list open MemberCardDetailFragment
 * for that card number and member.
 */
package com.youzan.meiye.member.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.utils.DimenUtils;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.member.R;
import com.youzan.meiye.member.presenter.CardListPresenter;
import com.youzan.meiye.member.ui.adapter.CardListAdapter;
import com.youzan.meiye.member.ui.holder.CardViewHolder;
import com.youzan.meiye.memberapi.model.MemberCardListEntity;
import com.youzan.meiye.memberapi.model.PersonMemberCardEntity;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.recyclerview.decoration.GridSpaceItemDecoration;
import com.youzan.titan.internal.ItemClickHelper;

import java.util.ArrayList;

@AutoLifePresenterClass
public class MemberCardListFragment extends BaseListFragment implements CardListPresenter.CardListView, CardViewHolder.CardListItemListener, ItemClickHelper.OnItemClickListener {

    @AutoLifePresenter
    private CardListPresenter presenter;

    private CardListAdapter adapter;
    /**
     * Member id read from the arguments by initData before each request and passed on to the
     * detail page.
     */
    private long yzUid;

    @Override
    protected void initPresenters() {
        presenter = new CardListPresenter();
    }

    @Override
    protected void initContent() {

        // The title bar is built in code and handed to the list base through setTitleView. Its
        // back action pops this page with a null result.
        CommonTitleLayout titleLayout = new CommonTitleLayout(getContext());
        titleLayout.setTitleTextView(getString(R.string.member_card));
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setBackVisible(true);
        titleLayout.setTitleBackListener(new CommonTitleLayout.OnTitleBackListener() {
            @Override
            public void onTitleBackClick() {
                getNavigator().finishWithResult((Bundle) null);
            }
        });
        setTitleView(titleLayout);
        // Starts with two empty lists, valid and invalid, which onCardsLoaded later replaces.
        adapter = new CardListAdapter(new ArrayList<>(), new ArrayList<>(), this);
        adapter.setLoadMoreEnabled(false);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 101 takes the whole row
                return adapter.getItemViewType(position) == 101 ? 3 : 1;
            }
        });
        setLayoutManager(layoutManager);
        // Spacing of 16dp, converted to pixels, over the same 3 columns that the layout manager
        // uses.
        addItemDecoration(new GridSpaceItemDecoration(3, DimenUtils.dp2px(getContext(), 16.0), true, 1));
        setAdapter(adapter);

        setOnItemClickListener(this);
        setRefreshEnabled(true);
        initData();
    }

    private void initData() {

        adapter.clear();
        yzUid = getArguments().getLong("YZ_UID");
        onRefresh();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

        presenter.loadCards(yzUid);
    }

    @Override
    public void onListLoadFailed() {

        // Stops the refresh indicator before showing the error view.
        finishRefresh();
        showErrorView();
    }

    @Override
    public void onTopChanged(boolean isTop) {
        super.onTopChanged(isTop);

        if(isTop) {
            // Each return to the top clears the list and requests it again with the current YZ_UID
            // argument.
            initData();
        }
    }

    @Override
    public void onCardsLoaded(PersonMemberCardEntity personMemberCardEntity) {
        // Both lists are replaced only when the entity and its invalid list are non-null.
        // Otherwise the adapter keeps what it held, which is empty after initData, and is still
        // notified.
        if (personMemberCardEntity != null && personMemberCardEntity.invalidMemberCardList != null) {

            adapter.setCardList(personMemberCardEntity.memberCardList);
            adapter.setInvalidCardList(personMemberCardEntity.invalidMemberCardList);
        }

        adapter.notifyDataChanged();
    }

    @Override
    public void onItemClick(RecyclerView parent, View itemView, int position, long id) {

        // Positions of 0 and below are ignored. Any other position indexes the adapter's data list
        // and opens that card's detail.
        if(position <= 0) {
            return;
        }

        MemberCardListEntity entity = (MemberCardListEntity) adapter.getData().get(position);
        Bundle args = new Bundle();
        args.putLong("YZ_UID", yzUid);
        args.putString("CARD_NO", entity.cardNo);
        getNavigator().startFragment(0, MemberCardDetailFragment.class, args);
    }

    @Override
    public void onCardItemClick(RecyclerView parent, View itemView, int position, long id) {
        // The position is used as an index into the adapter's invalid card list, not into the main
        // data list.
        if(position < 0) {
            return;
        }

        MemberCardListEntity entity = (MemberCardListEntity) adapter.getInvalidCardList().get(position);
        Bundle args = new Bundle();
        args.putLong("YZ_UID", yzUid);
        args.putString("CARD_NO", entity.cardNo);
        getNavigator().startFragment(0, MemberCardDetailFragment.class, args);
    }

    @Override
    public void onRequestFinished(boolean isInvalid) {

        // A false flag stops the refresh and shows the empty view with the member card
        // placeholder. A true flag leaves the list as it is.
        if(!isInvalid) {
            finishRefresh();
            showEmptyView(emptyIconRes[0], R.string.no_data_member_card);
        }
    }
}
