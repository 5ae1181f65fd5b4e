/*
 * Lists a member's repayment records, read-only. It uses the same view-model wiring as the debt
 * list: a full list replaces the rows, more items append, and an error shows the network error
 * view. The YZ_UID and DEPT_ID arguments become the view model's query and trigger a refresh on
 * first setup, and again each time the fragment becomes visible after the view model exists.
 */
package com.youzan.meiye.member.ui.repay;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.member.R;
import com.youzan.meiye.member.viewmodel.repay.MemberRepayListViewModel;
import com.youzan.meiye.orderapi.model.repay.RepayOrderEntity;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MemberRepayListFragment extends BaseListFragment {


    /**
     * Created with the fragment object and starting with an empty list; the items observers fill
     * it.
     */
    private RepayOrderAdapter adapter = new RepayOrderAdapter(R.layout.item_member_repay_list_layout);
    private MemberRepayListViewModel viewModel;

    /**
     * These hold the last values read from the arguments; each loadArguments call overwrites them
     * before setting the query.
     */
    private long yzUid = 0L;
    private long deptId = 0L;

    @Override
    protected void initViewModel() {
        viewModel = ViewModelProviders.of(this, new BaseViewModel.ActivityViewModelFactory(getActivity()))
                .get(MemberRepayListViewModel.class);
        viewModel.getHasMoreLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean hasMore) {
                adapter.setHasMore(hasMore);
            }
        });
        // A refreshed list replaces the current rows, while the more-items observer below appends
        // to them.
        viewModel.getItemsLiveData().observe(this, new Observer<List<RepayOrderEntity>>() {
            @Override
            public void onChanged(@Nullable List<RepayOrderEntity> items) {
                adapter.clear();
                adapter.addData(items);
                finishRefresh();
                refreshViewVisibility();
            }
        });
        viewModel.getMoreItemsLiveData().observe(this, new Observer<List<RepayOrderEntity>>() {
            @Override
            public void onChanged(@Nullable List<RepayOrderEntity> moreItems) {
                adapter.addData(moreItems);
                finishRefresh();
                refreshViewVisibility();
            }
        });
        viewModel.netWorkErrorObserver().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String value) {
                showNetworkError();
            }
        });
    }

    private void loadArguments() {
        yzUid = getArgumentsBundle().getLong("YZ_UID", 0L);
        deptId = getArgumentsBundle().getLong("DEPT_ID", 0L);
        // setQuery must come before refresh, so the request uses the ids just read rather than the
        // previous query.
        viewModel.setQuery(deptId, yzUid);
        viewModel.refresh();
    }

    @Override
    protected void afterInitView() {
        // for data
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        setLoadMoreEnabled(true);
        setAdapter(adapter, true);
        //add title
        addHeaderView(getLayoutInflater().inflate(R.layout.item_member_repay_list_title, null));

        loadArguments();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewModel is null until initViewModel runs, so an early visibility change does not load.
        if (isVisibleToUser && viewModel != null) {
            loadArguments();
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        // Reload keeps the current query; only loadArguments changes it.
        viewModel.refresh();
    }

    public void onLoadStateChanged(boolean success) {

    }

    @Override
    public void onRefresh() {
        viewModel.refresh();
    }

    @Override
    public void onLoadMore() {
        viewModel.loadMore();
    }

    /**
     * Static because binding uses only the entity and the holder, not any fragment state.
     */
    public static class RepayOrderAdapter extends TitanAdapter<RepayOrderEntity> {

        public RepayOrderAdapter(int resId) {
            super(resId, new ArrayList<RepayOrderEntity>());
        }


        @Override
        public void bindData(ViewHolder holder, int position, RepayOrderEntity entity) {
            super.bindData(holder, position, entity);

            TextView orderNo = holder.getTextView(R.id.tv_order_no);
            TextView time = holder.getTextView(R.id.tv_time);
            TextView repaid = holder.getTextView(R.id.tv_repaid);
            TextView paymentName = holder.getTextView(R.id.tv_payment_name);
            TextView deptName = holder.getTextView(R.id.tv_dept_name);
            TextView cashierName = holder.getTextView(R.id.tv_cashier);

            orderNo.setText(entity.orderNo);
            // The repay time is formatted as year-month-day hour:minute; formatTimeOrEmpty is used
            // so a missing time does not fill the cell.
            time.setText(DateUtil.formatTimeOrEmpty(entity.repayTime, "yyyy-MM-dd HH:mm"));
            repaid.setText(AmountUtil.centsToYuanWithUnit(entity.repayAmount));
            // Records without a repayment method show the shared no-data flag string instead of a
            // payment name.
            if (entity.repayment != null) {
                paymentName.setText(entity.repayment.getPaymentName());
            } else {
                paymentName.setText(R.string.no_data_flag);
            }
            deptName.setText(entity.deptName);
            cashierName.setText(entity.operatorName);
        }
    }
}
