/*
 * Shows income orders as a paged list with a status filter. The orders list is one ArrayList used
 * by OrderAdapter, and showOrders fills it from the presenter's pages. The first load,
 * pull-to-refresh and a choice in IncomeFilterDialog all call the presenter's setFilter with the
 * current filter, so that call serves as the reload. Scrolling to the end calls loadNextPage. The
 * presenter reports back through showOrders, setLoadMoreEnabled, setLoading and onLoadError.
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
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.core.model.income.IncomeFilter;
import com.youzan.meiye.core.model.income.IncomeOrderEntity;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.IncomeOrderPresenter;
import com.youzan.meiye.income.presenter.contract.OrderContract;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

@AutoLifePresenterClass
public class IncomeRecordOrderListFragment extends BaseListFragment implements View.OnClickListener, OrderContract.View {

    @AutoLifePresenter
    private IncomeOrderPresenter presenter;
    /**
     * The one list that showOrders edits; it is passed to the adapter at creation and passed again
     * through setData after each change.
     */
    private List<IncomeOrderEntity> orders = new ArrayList<>();
    private OrderAdapter adapter;
    private TextView statusView;

    private IncomeFilterDialog filterPopup;
    /**
     * Null until the user picks a filter in the dialog. The first load sends it as null, and later
     * reloads reuse the last pick.
     */
    private IncomeFilter filter;

    @Override
    protected void initPresenter() {
        presenter = new IncomeOrderPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.income_record_order_list_fragment;
    }

    @Override
    public void initView() {
        super.initView();
        statusView = (TextView) getViewFinder().findView(R.id.tv_status);
        statusView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The adapter is built here rather than in initView. setLoadMoreEnabled runs only after
        // the adapter exists, because the override below dereferences it.
        setupList();
        setRefreshing(true);
        presenter.setFilter(filter);
    }

    private void setupList() {
        adapter = new OrderAdapter(R.layout.income_record_order_item_layout, orders);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        setLoadMoreEnabled(true);
        setAdapter(adapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_status) {
            // The dialog is created once, with the presenter's filter list for this context,
            // anchored to the status view, and reused on later taps.
            if (filterPopup == null) {
                filterPopup = new IncomeFilterDialog(getActivity(), presenter.buildFilterList(getContext()), new IncomeFilterDialog.OnFilterSelectListener() {
                    @Override
                    public void onFilterSelect(IncomeFilter item) {
                        // The pick is kept in the field so that pull-to-refresh reloads with the
                        // same filter.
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
    public void showOrders(List<IncomeOrderEntity> list, boolean refresh) {
        // A refresh page starts from the top and replaces the records. Otherwise the page is
        // appended, and a null page adds nothing but still redraws the list.
        if (refresh) {
            getRecyclerView().getLayoutManager().scrollToPosition(0);
            orders.clear();
        }
        if (list != null) {
            orders.addAll(list);
        }
        adapter.setData(orders);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError() {
        hideLoading();
        showErrorView();
    }

    @Override
    public void setLoading(boolean loading) {
        // Only the end of loading does anything: it hides the loading state and shows the empty
        // view with the no_data_order_list text. A true value is ignored.
        if (!loading) {
            hideLoading();
            showEmptyView(emptyStates[0], R.string.no_data_order_list);
        }
    }

    public class OrderAdapter extends TitanAdapter<IncomeOrderEntity> {
        /**
         * The three colours are read once when the adapter is built, which needs the fragment to
         * be attached.
         */
        private int normalColor = getResources().getColor(R.color.text_normal);
        private int positiveColor = getResources().getColor(R.color.theme_positive);
        private int tipColor = getResources().getColor(R.color.text_tip_color);

        public OrderAdapter(int layoutResID, List<IncomeOrderEntity> data) {
            super(layoutResID, data);
        }

        @Override
        public void convert(ViewHolder holder, int position, IncomeOrderEntity entity) {
            super.convert(holder, position, entity);
            holder.getTextView(R.id.tv_time).setText(DateUtil.formatTimestampText(String.valueOf(entity.createTime), "yyyy-MM-dd HH:mm:ss"));
            holder.getTextView(R.id.tv_name).setText(entity.skuName);
            holder.getTextView(R.id.tv_member).setText(entity.guestName);
            holder.getTextView(R.id.tv_order_no).setText(entity.tradeNo);
            // An inout of 1 marks money coming in, shown with a plus sign and the tip colour; any
            // other value is shown with a minus sign. In both cases, state 2 picks the finished
            // text and any other state picks the in-progress text.
            if (entity.inout == 1) {
                holder.getTextView(R.id.tv_money).setText("+" + AmountUtil.centsToYuan(String.valueOf(entity.money)));
                holder.getTextView(R.id.tv_money).setTextColor(tipColor);
                if (entity.state == 2) {
                    holder.getTextView(R.id.tv_status).setText(getString(R.string.income_order_type_finish));
                } else {
                    holder.getTextView(R.id.tv_status).setText(getString(R.string.income_order_type_ing));
                }
            } else {
                holder.getTextView(R.id.tv_money).setText("-" + AmountUtil.centsToYuan(String.valueOf(entity.money)));
                // Outgoing rows set the colour in both branches, positive when finished and normal
                // otherwise, so a recycled row never keeps an old colour.
                if (entity.state == 2) {
                    holder.getTextView(R.id.tv_status).setText(getString(R.string.income_order_type_return_finish));
                    holder.getTextView(R.id.tv_money).setTextColor(positiveColor);
                } else {
                    holder.getTextView(R.id.tv_status).setText(getString(R.string.income_order_type_return_ing));
                    holder.getTextView(R.id.tv_money).setTextColor(normalColor);
                }
            }
        }
    }
}
