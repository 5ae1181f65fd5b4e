/*
 * Shows a paged list of stored-value spending entries for the status given in the "value_status"
 * argument. loadData reads that argument and hands it to ValuePresenter, which returns pages
 * through showValues and reports paging, loading and errors through the other view callbacks.
 * Pull-to-refresh reloads the list and posts "income_refresh_value_action" on RxBus, which makes
 * IncomeValueDetailFragment reload its summary. Rows show the time to the minute, item name,
 * payment description, order and serial numbers, and a "-" amount in the theme's positive color.
 */
package com.youzan.meiye.income.ui.income;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.core.model.income.ValueEntity;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.ValuePresenter;
import com.youzan.meiye.income.presenter.contract.ValueContract;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

@AutoLifePresenterClass
public class IncomeValueSpendListFragment extends BaseListFragment implements View.OnClickListener, ValueContract.View {
    /**
     * The one list behind the adapter, replaced by first pages and extended by later ones.
     */
    private List<ValueEntity> valueList = new ArrayList<>();
    private ValueSpendAdapter valueAdapter;
    /**
     * Stays 0 until loadData runs. IncomeValueDetailFragment passes 2 to this fragment.
     */
    private int valueStatus = 0;

    @AutoLifePresenter
    private ValuePresenter presenter;

    @Override
    protected void initPresenter() {
        presenter = new ValuePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.income_value_all_list_fragment;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void loadData() {
        initAdapter();
        // Read after the adapter exists and before setStatus, so the first request uses the
        // argument value.
        valueStatus = getArguments().getInt("value_status");
        setRefreshing(true);
        presenter.setStatus(valueStatus);
    }

    private void initAdapter() {
        valueAdapter = new ValueSpendAdapter(R.layout.income_value_item_layout, valueList);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        // Must come after valueAdapter is assigned, because the overridden setLoadMoreEnabled
        // calls a method on it.
        setLoadMoreEnabled(true);
        setAdapter(valueAdapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // No view in this class registers this listener, so the method only records the click for
        // analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onRefresh() {
        presenter.setStatus(valueStatus);

        // Tells IncomeValueDetailFragment to reload its summary together with this list.
        RxBus.getInstance().post("income_refresh_value_action");
    }

    @Override
    public void onLoadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        valueAdapter.setHasMore(enabled);
    }

    @Override
    public void showValues(List<ValueEntity> entities, boolean isFirstPage) {
        // A first page scrolls to the top and replaces the rows. A 15-row page followed by a
        // 15-row page leaves 30 rows.
        if (isFirstPage) {
            getRecyclerView().getLayoutManager().scrollToPosition(0);
            valueList.clear();
        }
        if (entities != null) {
            valueList.addAll(entities);
        }
        valueAdapter.setData(valueList);
        valueAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError() {
        hideLoading();
        showErrorView();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Only the end of loading is handled: the indicator is hidden and the stored-value empty
        // message is set.
        if (!isLoading) {
            hideLoading();
            showEmptyView(emptyStates[0], R.string.no_data_value_list);
        }
    }

    public class ValueSpendAdapter extends TitanAdapter<ValueEntity> {
        private int normalColor;
        private int positiveColor;

        public ValueSpendAdapter(int layoutResId, List<ValueEntity> data) {
            super(layoutResId, data);
            normalColor = getResources().getColor(R.color.text_normal);
            positiveColor = getResources().getColor(R.color.theme_positive);
        }

        @Override
        public void bindItem(ViewHolder helper, int position, ValueEntity item) {
            super.bindItem(helper, position, item);
            helper.getTextView(R.id.tv_time).setText(DateUtil.formatTimestampText(String.valueOf(item.createTime), "yyyy-MM-dd HH:mm"));
            helper.getTextView(R.id.tv_name).setText(item.skuName);
            helper.getTextView(R.id.tv_pay).setText(item.payDesc);
            helper.getTextView(R.id.tv_order_no).setText(item.tradeNo);
            helper.getTextView(R.id.tv_flow_no).setText(item.seq);

            // Spend rows use positiveColor and a "-" sign, where the recharge list uses
            // normalColor and "+".
            helper.getTextView(R.id.tv_money).setTextColor(positiveColor);
            helper.getTextView(R.id.tv_money).setText(
                    "-" + AmountUtil.centsToYuanLong(item.money));
        }
    }
}
