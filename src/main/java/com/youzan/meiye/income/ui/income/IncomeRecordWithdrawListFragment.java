/*
 * Shows a paged list of withdrawal records that can be narrowed by status. loadData builds the
 * adapter and then passes the current filter to WithdrawPresenter. The presenter answers through
 * showWithdraws, setLoadMoreEnabled, setLoading and onLoadError. A filter dialog is built on the
 * first tap of the status label and reused after that. Its choice is stored in filter and sent to
 * the presenter, and pull-to-refresh sends the same stored filter again. Each row shows the time,
 * bank info, serial number, amount and state, and failed rows offer a tip popup.
 */
package com.youzan.meiye.income.ui.income;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.core.model.income.IncomeFilter;
import com.youzan.meiye.core.model.income.WithdrawEntity;
import com.youzan.meiye.core.widget.dialog.TipPopup;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.WithdrawPresenter;
import com.youzan.meiye.income.presenter.contract.WithdrawContract;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

@AutoLifePresenterClass
public class IncomeRecordWithdrawListFragment extends BaseListFragment implements View.OnClickListener, WithdrawContract.View {
    /**
     * The one list behind the adapter. First pages replace its contents and later pages append to
     * it.
     */
    private List<WithdrawEntity> withdrawList = new ArrayList<>();
    private WithdrawAdapter withdrawAdapter;
    private IncomeFilterDialog filterDialog;

    private TextView statusView;

    /**
     * Null until the user submits a choice in the dialog, and passed unchanged to the presenter on
     * load and on refresh.
     */
    private IncomeFilter filter;

    @AutoLifePresenter
    private WithdrawPresenter presenter;

    @Override
    protected void initPresenter() {
        // Creates the presenter held in the @AutoLifePresenter field.
        presenter = new WithdrawPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.income_record_withdraw_list_fragment;
    }

    @Override
    public void initView() {
        super.initView();
        statusView = (TextView) getViewFinder().findView(R.id.tv_status);

        statusView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        initAdapter();
        setRefreshing(true);
        // setFilter is the only call made here to start loading, both on the first load and in
        // onRefresh.
        presenter.setFilter(filter);
    }

    private void initAdapter() {
        withdrawAdapter = new WithdrawAdapter(R.layout.income_record_withdraw_item_layout, withdrawList);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        // This call must come after withdrawAdapter is assigned, because the overridden
        // setLoadMoreEnabled calls a method on it.
        setLoadMoreEnabled(true);
        setAdapter(withdrawAdapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.tv_status) {
            // The filter list is built from the presenter only on the first open. Later opens show
            // the same dialog, with its highlight and last reported filter still in place.
            if (filterDialog == null) {
                filterDialog = new IncomeFilterDialog(getActivity(), presenter.buildFilterList(getContext()), new IncomeFilterDialog.OnFilterSelectListener() {
                    @Override
                    public void onFilterSelect(IncomeFilter filter) {
                        // Stored so that a later pull-to-refresh applies the same filter.
                        IncomeRecordWithdrawListFragment.this.filter = filter;
                        IncomeRecordWithdrawListFragment.this.presenter.setFilter(IncomeRecordWithdrawListFragment.this.filter);
                    }
                });

                filterDialog.setAnchorView(statusView);
            }
            filterDialog.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onRefresh() {
        presenter.setFilter(filter);
    }

    @Override
    public void onLoadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // Forwards the flag to the adapter's hasMore setting, so the presenter decides when paging
        // stops.
        withdrawAdapter.setHasMore(enabled);
    }

    @Override
    public void showWithdraws(List<WithdrawEntity> entities, boolean isFirstPage) {
        // A first page scrolls to the top and drops the old rows. Other pages append: a 10-row
        // page followed by another 10-row page leaves 20 rows.
        if (isFirstPage) {
            getRecyclerView().getLayoutManager().scrollToPosition(0);
            withdrawList.clear();
        }
        if (entities != null) {
            withdrawList.addAll(entities);
        }
        withdrawAdapter.setData(withdrawList);
        withdrawAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError() {
        hideLoading();
        showErrorView();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Only the end of loading is handled. It hides the loading indicator and sets the
        // withdraw-specific empty message, and a true value is ignored.
        if (!isLoading) {
            hideLoading();
            showEmptyView(emptyStates[0], R.string.no_data_withdraw_list);
        }
    }

    /**
     * Binds withdrawal rows. Theme colors are resolved once per adapter, and one tip popup is
     * shared by all rows.
     */
    public class WithdrawAdapter extends TitanAdapter<WithdrawEntity> {
        private TipPopup tipDialog;
        private int normalColor;
        private int positiveColor;

        public WithdrawAdapter(int layoutResId, List<WithdrawEntity> data) {
            super(layoutResId, data);
            normalColor = getResources().getColor(R.color.text_normal);
            positiveColor = getResources().getColor(R.color.theme_positive);
        }

        @Override
        public void bindItem(ViewHolder helper, int position, WithdrawEntity item) {
            super.bindItem(helper, position, item);
            // createTime is turned into a String before formatting, and it is shown to the second.
            helper.getTextView(R.id.tv_time).setText(DateUtil.formatTimestampText(String.valueOf(item.createTime), "yyyy-MM-dd HH:mm:ss"));

            String name = item.getBankInfo();

            // Bank info is hidden when empty and explicitly made visible otherwise, because a
            // recycled row may still be hidden from an earlier item.
            if (TextUtils.isEmpty(name)) {
                helper.getTextView(R.id.tv_name).setVisibility(View.GONE);
            } else {
                helper.getTextView(R.id.tv_name).setVisibility(View.VISIBLE);
                helper.getTextView(R.id.tv_name).setText(name);
            }

            helper.getTextView(R.id.tv_no).setText(item.waterNo);
            // applyMoney is converted from cents to display text by AmountUtil.centsToYuanLong.
            helper.getTextView(R.id.tv_money).setText(AmountUtil.centsToYuanLong(item.applyMoney));

            final TextView statusText = helper.getTextView(R.id.tv_status);


            final LinearLayout tipLayout = (LinearLayout) helper.getView(R.id.ll_tip);
            final ImageView tipIcon = (ImageView) helper.getView(R.id.iv_tip);

            // State 2 is shown as success and 3 as failure, and any other value as in progress.
            // Only failure rows use positiveColor, show the tip icon and enable the tip area.
            if (item.state == 2) {
                statusText.setTextColor(normalColor);
                statusText.setText(getString(R.string.withdraw_status_type_success));
                tipIcon.setVisibility(View.INVISIBLE);
                // The click listener attached in the failure branch stays on a recycled row, so
                // disabling the layout keeps it from responding on success and in-progress rows.
                tipLayout.setEnabled(false);
            } else if (item.state == 3) {
                statusText.setTextColor(positiveColor);
                statusText.setText(getString(R.string.withdraw_status_type_failure));

                tipIcon.setVisibility(View.VISIBLE);
                tipLayout.setEnabled(true);
                tipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // The tip is anchored to the status text rather than to the tapped layout.
                        showTip(statusText, getString(R.string.income_master_withdraw_failure_tip));
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

            } else {
                statusText.setTextColor(normalColor);
                statusText.setText(getString(R.string.withdraw_status_type_ing));
                tipIcon.setVisibility(View.INVISIBLE);
                tipLayout.setEnabled(false);
            }
        }

        private void showTip(View anchorView, String tip) {
            // The popup is created on first use, and each later tip reuses it with a new anchor
            // and message.
            if (tipDialog == null) {
                tipDialog = new TipPopup(getActivity());
            }
            tipDialog.setAnchorView(anchorView);
            tipDialog.setMessage(tip);
            tipDialog.show();
        }
    }
}
