/*
 * Lists the bound cards and keeps the split manager's detail pane on the highlighted row. initData
 * builds the adapter, subscribes to event-bus strings and requests the list. The presenter answers
 * with showBankList, which refills the shared list, keeps selectedPosition in range, refreshes the
 * rows and empty view, and opens the detail for the selection. A reload is requested on each page
 * show and on each "bank_add_action" or "bank_delete_action" event, so the list follows changes
 * made in other panes.
 */
package com.youzan.meiye.income.ui.bank;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.meiye.base.event.EventBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.StringUtil;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.model.income.Bank;
import com.youzan.meiye.core.model.income.BankEntity;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.BankPresenter;
import com.youzan.meiye.income.presenter.contract.BankContract;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.QuickViewHolder;
import com.youzan.titan.internal.ItemClickSupport;
import com.youzan.yzimg.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Master pane listing bound cards; opens the detail pane for the selected card (the first by
 * default) after each load and for any clicked card.
 */
public class BankMasterFragment extends MvpBaseFragment implements BankContract.View,
        ItemClickSupport.OnItemClickListener {

    private CommonTitleLayout titleLayout;
    private TitanRecyclerView recyclerView;
    private View emptyView;

    /**
     * Holds the event-bus subscription from bindBankEvents so that onDestroy can clear it, after
     * which bus events no longer trigger reloads.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private BankAdapter adapter;

    /**
     * setupList hands this same list instance to the adapter, so showBankList clears and refills
     * it in place rather than replacing it.
     */
    private List<BankEntity> banks = new ArrayList<>();
    private BankPresenter presenter;
    /**
     * Drives the selected highlight in the adapter; it falls back to the first card when a reload
     * leaves it out of range.
     */
    private int selectedPosition = 0; // 默认第一张卡

    @Override
    protected void initData() {
        // The adapter has to exist before the first loadBankList, because showBankList calls
        // adapter.setData on the result.
        setupList();
        bindBankEvents();
        presenter.loadBankList();
    }

    @Override
    protected IPresenter createPresenter() {
        presenter = new BankPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public void onDataResult(boolean hasData) {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void showBankDetail(BankEntity entity) {

    }

    @Override
    public void onRequestSuccess(Object result) {

    }

    @Override
    public void showBanks(List<Bank> list) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes the bus listener, so a destroyed fragment no longer asks the
        // presenter to reload.
        subscriptions.clear();
    }

    @Override
    public void onBankListLoading() {
        showLoading();
    }

    @Override
    public void onBankDetailLoading() {

    }

    @Override
    public void onBankDeleted() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.bank_master_fragment;
    }

    @Override
    public void onRequestFailed() {

    }

    @Override
    public void initView() {

        titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.rl_title);
        emptyView = getViewFinder().findView(R.id.empty_view);
        recyclerView = (TitanRecyclerView) getViewFinder().findView(R.id.titan_recycler_view);
        titleLayout.setTitleBackListener(new CommonTitleLayout.OnBackClickListener() {
            @Override
            public void onBackClick() {
                // Back closes the whole split view rather than just this pane.
                getSplitManager().close(null);
            }
        });
        titleLayout.setTitleRightListener(new CommonTitleLayout.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The add-card popup is anchored under the title's right view.
                PopupAddBank popup = new PopupAddBank(getActivity());
                popup.setAnchorView(titleLayout.getRightView());
                popup.show();
            }
        });

    }

    @Override
    public void showBankList(List<BankEntity> list) {
        banks.clear();
        banks.addAll(list);
        // This clamps the selection after a reload. For example, if the third card was selected
        // and the reload returns two cards, the selection falls back to index 0. An empty result
        // also resets it to 0.
        if (selectedPosition >= banks.size()) {
            selectedPosition = 0;
        }
        adapter.setData(banks);
        adapter.notifyDataSetChanged();

        // The empty view is shown only when the refilled list has no cards.
        if (banks == null || banks.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Opens the card at selectedPosition after a load, so the detail pane matches the
        // highlighted row.
        if (banks != null && banks.size() > 0) {
            openDetail(banks.get(selectedPosition).id);
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position, long id) {
        // Recording the position before notifyDataSetChanged moves the highlight, because every
        // row recomputes its selected state from this field.
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        openDetail(banks.get(position).id);
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        presenter.loadBankList();
    }

    private void bindBankEvents() {
        subscriptions.add(EventBus.getInstance().toObservable(String.class).subscribe(
                new Action1<String>() {
                    @Override
                    public void call(String event) {
                        // Strings other than the two bank actions, including empty ones, cause no
                        // reload.
                        if (StringUtil.isEmpty(event)) {
                            return;
                        }
                        if (event.equals("bank_add_action") ||
                                event.equals("bank_delete_action")) {
                            presenter.loadBankList();
                        }
                    }
                }));
    }

    private void setupList() {
        adapter = new BankAdapter(R.layout.bank_item_layout, banks);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(this);
    }

    private void openDetail(int bankId) {
        final Bundle args = new Bundle();
        args.putInt("bank_id", bankId);
        // Each call builds new arguments carrying the card id under "bank_id", which is the key
        // BankDetailFragment reads.
        getSplitManager().showFragment(0, BankDetailFragment.class, args);
    }


    /**
     * An inner class, so each bound row reads the fragment's current selectedPosition and uses its
     * presenter for formatting.
     */
    public class BankAdapter extends QuickAdapter<BankEntity> {
        public BankAdapter(int itemLayoutId, List<BankEntity> datas) {
            super(itemLayoutId, datas);
        }

        @Override
        public void bindView(QuickViewHolder holder, final int position, final BankEntity item) {
            super.bindView(holder, position, item);
            // The container and all three text views take the same selected flag, so the selected
            // row is highlighted as a whole and all other rows are cleared.
            holder.getView(R.id.rl_container)
                    .setSelected(position == selectedPosition);
            holder.getTextView(R.id.tv_bank).setSelected(position == selectedPosition);
            holder.getTextView(R.id.tv_type).setSelected(position == selectedPosition);
            holder.getTextView(R.id.tv_account).setSelected(position == selectedPosition);

            holder.getTextView(R.id.tv_bank).setText(item.bankName);

            // Uses the same account-type mapping as the detail pane: 0 is personal and any other
            // value is company.
            String accountType = (item.accountType == 0) ? getString(
                    R.string.bank_account_personal) :
                    getString(R.string.bank_account_company);

            holder.getTextView(R.id.tv_type).setText(accountType);
            holder.getTextView(R.id.tv_account).setText(presenter.formatAccountNo(item.accountNo));

            // The bank logo is loaded into both iv_logo and iv_logo_back.
            ImageLoader.with(BankMasterFragment.this.getContext()).load(item.bankLogo, holder.getImageView(R.id.iv_logo));
            ImageLoader.with(BankMasterFragment.this.getContext()).load(item.bankLogo, holder.getImageView(R.id.iv_logo_back));

        }

    }
}
