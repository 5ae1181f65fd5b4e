/*
 * Shows a paged, refreshable list of value entries filtered by the "value_status" argument.
 * initData builds the adapter over the shared values list, reads the status and starts a
 * refreshing load. ValuePresenter answers with showValues for rows, onHasMore for paging,
 * onDataResult for the empty state and onLoadComplete to stop the loading indicators. A pull
 * refresh reloads from the status and posts "income_refresh_value_action" on the event bus, and
 * reaching the end calls loadMoreValues. The presenter field is annotated for automatic lifecycle
 * handling and is created in initPresenter.
 */
package com.youzan.meiye.income.ui.income;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.event.EventBus;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.core.model.income.ValueEntity;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.ValuePresenter;
import com.youzan.meiye.income.presenter.contract.ValueContract;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.holder.QuickViewHolder;

import java.util.ArrayList;
import java.util.List;

@AutoLifePresenterClass
public class IncomeValueAllListFragment extends BaseListFragment
        implements View.OnClickListener, ValueContract.View {
    @AutoLifePresenter
    private ValuePresenter presenter;

    private ValueAdapter adapter;
    /**
     * Read once in initData and reused by every pull refresh, so the filter stays fixed for the
     * life of this page.
     */
    private int valueStatus;
    private List<ValueEntity> values = new ArrayList<>();

    @Override
    protected void initData() {
        // The adapter is set up before the first request because every presenter callback writes
        // rows into it.
        setupAdapter();
        valueStatus = getArguments().getInt("value_status");
        setRefreshing(true);
        presenter.loadValues(valueStatus);
    }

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
    public void onLoadComplete() {
        hideLoading();
        finishRefresh();
    }

    @Override
    public void onDataResult(boolean hasData) {
        if (!hasData) {
            hideLoading();
            // The first empty state is shown with the no-data message only when the presenter
            // reports no data; a result that has data leaves the list as it is.
            showEmptyView(emptyStates[0], R.string.no_data_value_list);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showValues(List<ValueEntity> result, boolean refresh) {
        // A refresh scrolls to the top and clears the list so the new first page replaces the old
        // rows. Otherwise pages are appended; for example, 20 loaded rows plus a page of 20 gives
        // 40.
        if (refresh) {
            getRecyclerView().getLayoutManager().scrollToPosition(0);
            values.clear();
        }
        // A null page adds nothing, but the adapter is still notified, so a refresh that returns
        // null leaves the list empty.
        if (result != null) {
            values.addAll(result);
        }
        adapter.setData(values);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHasMore(boolean hasMore) {
        // The adapter's has-more flag decides whether reaching the end keeps asking for more pages
        // through onLoadMore.
        adapter.setHasMore(hasMore);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreValues();
    }

    @Override
    public void onRefresh() {
        presenter.loadValues(valueStatus);
        // Besides reloading this list, a refresh broadcasts the refresh action to any listeners on
        // the bus.
        EventBus.getInstance().post("income_refresh_value_action");
    }

    private void setupAdapter() {
        adapter = new ValueAdapter(R.layout.income_value_item_layout, values);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        setLoadMoreEnabled(true);
        setAdapter(adapter);
    }


    public class ValueAdapter extends QuickAdapter<ValueEntity> {

        /**
         * Both colors are resolved once, when the adapter is built.
         */
        private int normalColor = getResources().getColor(R.color.text_normal);
        private int positiveColor = getResources().getColor(R.color.theme_positive);

        public ValueAdapter(int itemLayoutId, List<ValueEntity> datas) {
            super(itemLayoutId, datas);
        }

        @Override
        public void bindView(QuickViewHolder holder, int position, ValueEntity item) {
            super.bindView(holder, position, item);
            holder.getTextView(R.id.tv_time).setText(
                    DateUtil.format(String.valueOf(item.createTime), "yyyy-MM-dd HH:mm"));
            holder.getTextView(R.id.tv_name).setText(item.skuName);
            holder.getTextView(R.id.tv_pay).setText(item.payDesc);
            holder.getTextView(R.id.tv_order_no).setText(item.tradeNo);
            holder.getTextView(R.id.tv_flow_no).setText(item.seq);

            // The amount is shown as AmountUtil formats it, with no sign or color applied in this
            // method.
            String money = AmountUtil.format(item.money);
            holder.getTextView(R.id.tv_money)
                    .setText(money);
        }

    }
}
