/*
 * Shows a paged list of withdrawal records and receives its data through callbacks from a
 * presenter. initData builds the adapter over the shared records list and asks for unfiltered
 * records, pull-to-refresh repeats that request, and reaching the end of the list asks the
 * presenter for more. showRecords either replaces or extends records, while the loading-more and
 * empty callbacks toggle the adapter's more indicator and the empty view. Each row shows the
 * creation time, the amount with a minus sign, and a status label and amount colour chosen from
 * the record's state.
 */
package com.youzan.meiye.income.ui.withdraw;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.DateUtils;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.core.model.income.IncomeFilter;
import com.youzan.meiye.core.model.income.WithdrawEntity;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.WithdrawRecordPresenter;
import com.youzan.meiye.income.presenter.contract.WithdrawRecordContract;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.holder.AutoViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录列表页
 */
@AutoLifePresenterClass
public class WithdrawRecordListFragment extends BaseListFragment implements View.OnClickListener, WithdrawRecordContract.WithdrawRecordView {

    /**
     * Assigned in initPresenter and used for every load request, so it must exist before initData
     * or any refresh or load-more callback runs.
     */
    @AutoLifePresenter
    private WithdrawRecordPresenter presenter;
    private WithdrawRecordAdapter adapter;
    /**
     * The one list the adapter is built on: showRecords changes it in place and passes it back to
     * the adapter, so the field and the adapter's data stay the same list.
     */
    private List<WithdrawEntity> records = new ArrayList<>();
    private CommonTitleLayout titleLayout;

    /**
     * 初始化 adapter
     */
    private void initAdapter() {
        adapter = new WithdrawRecordAdapter(R.layout.withdraw_record_item_layout, records);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        // Turns on load-more, which is what lets onLoadMore request the next records from the
        // presenter.
        setLoadMoreEnabled(true);
        setAdapter(adapter);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreRecords();
    }

    @Override
    protected void initPresenter() {
        presenter = new WithdrawRecordPresenter();
    }

    @Override
    public void reloadData() {
        // Ends any running pull-to-refresh before the error view replaces the list, so the refresh
        // indicator does not keep spinning behind it.
        finishRefresh();
        showErrorView();
    }

    @Override
    public void showRecords(List<WithdrawEntity> list, boolean isRefresh) {
        // A refresh replaces the rows, so the list is scrolled to the top before clearing; without
        // this, a view scrolled to row 50 would point past a new list of 20 rows.
        if (isRefresh) {
            getRecyclerView().getLayoutManager().scrollToPosition(0);
            records.clear();
        }
        // A null list adds nothing: on load-more the existing rows stay, and after a refresh the
        // list ends up empty.
        if (list != null) {
            records.addAll(list);
        }
        adapter.setData(records);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadEmpty(boolean hasData) {
        // Only hasData == false switches to the empty view; with true, rows that are already
        // loaded stay on screen.
        if (!hasData) {
            finishRefresh();
            showEmptyView(emptyStates[0], R.string.no_data_value_list);
        }
    }

    @Override
    protected void initData() {
        initAdapter();
        showLoading(true);
        // The first request carries no filter, and the cast fixes the IncomeFilter parameter type
        // of loadRecords for the null argument.
        presenter.loadRecords((IncomeFilter) null);
    }

    @Override
    public void onRefresh() {
        // Issues the same unfiltered request as initData, but without showing the loading view,
        // because the refresh indicator is already visible.
        presenter.loadRecords((IncomeFilter) null);
    }

    @Override
    public void setLoadingMore(boolean status) {
        // true makes the adapter show that more records can be loaded, and false tells it the list
        // is complete.
        adapter.setHasMore(status);
    }

    @Override
    public void onClick(View v) {
    }

    public class WithdrawRecordAdapter extends QuickAdapter<WithdrawEntity> {

        /**
         * The three colours are read once, when the adapter is built in initAdapter, so the
         * fragment must already be attached to resources at that point.
         */
        private int textHintColor = getResources().getColor(R.color.text_hint);
        private int positiveColor = getResources().getColor(R.color.theme_positive);
        private int orangeColor = getResources().getColor(R.color.orange);

        public WithdrawRecordAdapter(@LayoutRes int layoutResId, List<WithdrawEntity> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(AutoViewHolder helper, int position, WithdrawEntity item) {
            super.convert(helper, position, item);

            helper.getTextView(R.id.tv_time).setText(DateUtils.format(String.valueOf(item.createTime), "yyyy-MM-dd HH:mm:ss"));
            // Every amount gets a leading minus sign, whatever its state.
            helper.getTextView(R.id.tv_money).setText("-" + AmountUtil.format(item.applyMoney));

            // state 2: success, 3: failure, anything else: in progress
            if (item.state == 2) {
                helper.getTextView(R.id.tv_money).setTextColor(positiveColor);
                helper.getTextView(R.id.tv_name).setText(getString(R.string.withdraw_status_type_success));
            } else if (item.state == 3) {
                helper.getTextView(R.id.tv_money).setTextColor(textHintColor);
                helper.getTextView(R.id.tv_name).setText(getString(R.string.withdraw_status_type_failure));
            } else {
                helper.getTextView(R.id.tv_money).setTextColor(orangeColor);
                helper.getTextView(R.id.tv_name).setText(getString(R.string.withdraw_status_type_ing));
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.withdraw_record_list_fragment;
    }

    @Override
    public void initViews() {
        super.initViews();

        titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.rl_title);

        titleLayout.setTitleBackListener(new CommonTitleLayout.OnTitleBackListener() {
            @Override
            public void onTitleBack() {
                // The title bar's back arrow leaves this page without passing a result bundle.
                getNavigator().navigateBack((Bundle) null);
            }
        });

    }
}
