/*
 * Shows purchases as a paged list with a status filter, built the same way as the order list. A
 * single ArrayList used by PurchaseAdapter is filled by showPurchases. The first load,
 * pull-to-refresh and a choice in IncomeFilterDialog all reload through the presenter's setFilter
 * with the current filter, and scrolling to the end calls loadNextPage. The adapter shows each
 * purchase's time, app, item, price and a status, which carries a deadline when the state is 0.
 */
package com.youzan.meiye.income.ui.income;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.core.model.income.IncomeFilter;
import com.youzan.meiye.core.model.income.PurchaseEntity;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.PurchasePresenter;
import com.youzan.meiye.income.presenter.contract.PurchaseContract;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

@AutoLifePresenterClass
public class IncomeRecordPurchaseListFragment extends BaseListFragment implements View.OnClickListener, PurchaseContract.View {

    @AutoLifePresenter
    private PurchasePresenter presenter;
    private List<PurchaseEntity> purchases = new ArrayList<>();
    private PurchaseAdapter adapter;
    private TextView statusView;

    private IncomeFilterDialog filterPopup;
    /**
     * Null until a pick in the dialog; every later reload sends the last pick.
     */
    private IncomeFilter filter;

    @Override
    protected void initPresenter() {
        presenter = new PurchasePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.income_record_purchase_list_fragment;
    }

    @Override
    public void initView() {
        super.initView();
        statusView = (TextView) getViewFinder().findView(R.id.tv_status);
        statusView.setOnClickListener(this);
    }
    @Override
    protected void loadData() {
        // setupList must run first, since setLoadMoreEnabled is overridden to call the adapter it
        // creates.
        setupList();
        setRefreshing(true);
        presenter.setFilter(filter);
    }

    private void setupList() {
        adapter = new PurchaseAdapter(R.layout.income_record_purchase_item_layout, purchases);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        setLoadMoreEnabled(true);
        setAdapter(adapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_status) {
            if (filterPopup == null) {
                // Built once on the first tap on the status view, anchored to it, and shown again
                // on later taps.
                filterPopup = new IncomeFilterDialog(getActivity(), presenter.buildFilterList(getContext()), new IncomeFilterDialog.OnFilterSelectListener() {
                    @Override
                    public void onFilterSelect(IncomeFilter item) {
                        filter = item;
                        presenter.setFilter(filter);
                    }
                });
                filterPopup.setAnchorView(statusView);
            }
            filterPopup.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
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
    public void setLoadMoreEnabled(boolean hasMore) {
        adapter.setHasMore(hasMore);
    }

    @Override
    public void showPurchases(List<PurchaseEntity> list, boolean refresh) {
        // A refresh clears the shared list and scrolls to the top. A null page leaves the list as
        // it was but still calls notifyDataSetChanged.
        if (refresh) {
            getRecyclerView().getLayoutManager().scrollToPosition(0);
            purchases.clear();
        }
        if (list != null) {
            purchases.addAll(list);
        }
        adapter.setData(purchases);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError() {
        hideLoading();
        showErrorView();
    }

    @Override
    public void setLoading(boolean loading) {
        // Only false acts: it hides the loading state and shows the empty view with the
        // no_data_purchase_list text.
        if (!loading) {
            hideLoading();
            showEmptyView(emptyStates[0], R.string.no_data_purchase_list);
        }
    }

    public class PurchaseAdapter extends TitanAdapter<PurchaseEntity> {

        public PurchaseAdapter(int layoutResID, List<PurchaseEntity> data) {
            super(layoutResID, data);
        }

        @Override
        public void convert(ViewHolder holder, int position, PurchaseEntity entity) {
            super.convert(holder, position, entity);
            // A payTime of 0 falls back to createTime. Both are formatted to the minute, where the
            // order list shows seconds.
            if (entity.payTime == 0) {
                holder.getTextView(R.id.tv_time).setText(DateUtil.formatTimestampText(String.valueOf(entity.createTime), "yyyy-MM-dd HH:mm"));
            } else {
                holder.getTextView(R.id.tv_time).setText(DateUtil.formatTimestampText(String.valueOf(entity.payTime), "yyyy-MM-dd HH:mm"));
            }

            holder.getTextView(R.id.tv_name).setText(entity.appName);
            // Without a remark, the info line is just the item name. With one, the remark goes on
            // a second line, so item A and remark B give A, a line break, then B.
            if (StringUtils.isEmpty(entity.remark)) {
                holder.getTextView(R.id.tv_info).setText(entity.itemName);
            } else {
                holder.getTextView(R.id.tv_info).setText(entity.itemName + "\n" + entity.remark);
            }
            // Unlike the order list, the price is shown without a sign, and its colour is never
            // set here.
            holder.getTextView(R.id.tv_money).setText(AmountUtil.centsToYuanLong(entity.price));
            String deadlineFormat = getString(R.string.income_deadline_format);
            // The deadline text is built for every row from createTime and an offset of 3 passed
            // to DateUtil.formatDateWithOffset, but only state 0 shows it.
            String deadlineTime = DateUtil.formatDateWithOffset(entity.createTime, 3);
            // Every branch sets both the status text and the deadline visibility, so a recycled
            // row never shows a stale deadline. States other than 0, 1 and 4 get an empty status.
            switch (entity.state) {
                case 0:
                    holder.getTextView(R.id.tv_status).setText(getString(R.string.income_purchase_status_wait_pay));
                    holder.getTextView(R.id.tv_deadline).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.tv_deadline).setText(String.format(deadlineFormat, deadlineTime));
                    break;
                case 1:
                    holder.getTextView(R.id.tv_status).setText(getString(R.string.income_purchase_status_valid));
                    holder.getTextView(R.id.tv_deadline).setVisibility(View.GONE);
                    break;
                case 4:
                    holder.getTextView(R.id.tv_status).setText(getString(R.string.income_purchase_status_close));
                    holder.getTextView(R.id.tv_deadline).setVisibility(View.GONE);
                    break;
                default:
                    holder.getTextView(R.id.tv_status).setText("");
                    holder.getTextView(R.id.tv_deadline).setVisibility(View.GONE);
            }
        }
    }
}
