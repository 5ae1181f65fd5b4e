/*
 * Lists a member's debt orders and lets staff start a repayment. LiveData from
 * MemberDebtListViewModel drives the adapter: a full list replaces the rows, a more-items list
 * appends, and an error shows the network error view. A repay result sends the user to the
 * "//pay/pay" route with its trade order number. The query is the YZ_UID and DEPT_ID arguments (0
 * when absent), set on the view model before each refresh. A permission check sets canOperate,
 * which bindData reads to decide whether the repay button shows. The check runs again whenever the
 * account's permission keys change.
 */
package com.youzan.meiye.member.ui.repay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.permission.PermissionManager;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.core.widget.dialog.RepayDialogFragment;
import com.youzan.meiye.member.R;
import com.youzan.meiye.member.viewmodel.repay.MemberDebtListViewModel;
import com.youzan.meiye.orderapi.model.repay.DebtOrderEntity;
import com.youzan.meiye.orderapi.model.repay.RepayOrderResultEntity;
import com.youzan.router.Router;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class MemberDebtListFragment extends BaseListFragment {

    /**
     * Built when the fragment object is created, so the adapter's constructor reads the store's
     * current dept id at that moment, not when the view is shown.
     */
    private DebtOrderAdapter adapter = new DebtOrderAdapter(R.layout.item_member_debt_list_layout);
    private MemberDebtListViewModel viewModel;
    /**
     * Stays false until checkPermission's grant callback runs, so the repay button stays hidden
     * before then.
     */
    private boolean canOperate = false; //是否可以操作Debt order

    @Override
    protected void initViewModel() {
        // The view model is scoped to this fragment, with the factory given the hosting activity.
        viewModel = android.arch.lifecycle.ViewModelProviders.of(this, new BaseViewModel.ActivityViewModelFactory(getActivity()))
                .get(MemberDebtListViewModel.class);
        viewModel.getHasMoreLiveData().observe(this, new android.arch.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean hasMore) {
                adapter.setHasMore(hasMore);
            }
        });
        viewModel.getItemsLiveData().observe(this, new android.arch.lifecycle.Observer<List<DebtOrderEntity>>() {
            @Override
            public void onChanged(@Nullable List<DebtOrderEntity> items) {
                // A refreshed list replaces the current rows; the more-items observer below
                // appends instead.
                adapter.clear();
                adapter.addData(items);
                finishRefresh();
                refreshViewVisibility();
            }
        });
        viewModel.getMoreItemsLiveData().observe(this, new android.arch.lifecycle.Observer<List<DebtOrderEntity>>() {
            @Override
            public void onChanged(@Nullable List<DebtOrderEntity> moreItems) {
                adapter.addData(moreItems);
                finishRefresh();
                refreshViewVisibility();
            }
        });
        viewModel.netWorkErrorObserver().observe(this, new android.arch.lifecycle.Observer<String>() {
            @Override
            public void onChanged(@Nullable String value) {
                showNetworkError();
            }
        });
        // A repay request ends here: showRepayDialog's confirm calls loadRepayResult, and a
        // non-null result opens the cashier with its tradeOrderNo.
        viewModel.getRepayResultLiveDataOf().observe(this, new android.arch.lifecycle.Observer<RepayOrderResultEntity>() {
            @Override
            public void onChanged(@Nullable RepayOrderResultEntity repayOrderResultEntity) {
                if (repayOrderResultEntity != null) {
                    //拼bundle，跳转到收银台
                    Bundle bundle = new Bundle();
                    bundle.putString("order_no", repayOrderResultEntity.tradeOrderNo);

                    new Router.RouterBuilder(getContext())
                            .withExtras(bundle)
                            .build()
                            .navigate("//pay/pay");
                }
            }
        });
        // Each change to the permission key list re-runs checkPermission, so the button can appear
        // or hide without reloading the orders.
        AccountManager.getInstance().getStore().getPermKeysLiveData().observe(this, new android.arch.lifecycle.Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> permissions) {
                checkPermission();
            }
        });
    }

    /**
     * Exactly one of the two callbacks sets canOperate, either granted or denied. The adapter is
     * then told to rebind every row, so bindData reads the new flag.
     */
    private void checkPermission() {

        PermissionManager.INSTANCE.checkPerm("p_Cop0", new kotlin.jvm.functions.Function1<String, Unit>() {
            @Override
            public Unit invoke(String perm) {
                canOperate = true;
                // These callbacks return kotlin.Unit (Unit); returning null is allowed
                // because the result is not used.
                return null;
            }
        }, new kotlin.jvm.functions.Function1<String, Unit>() {
            @Override
            public Unit invoke(String perm) {
                canOperate = false;
                return null;
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void loadArguments() {
        // Both ids fall back to 0 when the argument is missing.
        long yzUid = getArgumentsBundle().getLong("YZ_UID", 0L);
        long deptId = getArgumentsBundle().getLong("DEPT_ID", 0L);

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
        addHeaderView(getLayoutInflater().inflate(R.layout.item_member_debt_list_title, null));

        loadArguments();
        // Runs after loadArguments on first setup, so the rows get a canOperate value even if the
        // permission LiveData has not emitted yet.
        checkPermission();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewModel != null) {
            // Each time the fragment becomes visible it reads the arguments again and refreshes,
            // once the view model has been set; before that, afterInitView performs the first load.
            loadArguments();
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        // A reload after an error only refreshes; it keeps the query set by the last
        // loadArguments.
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
     * The dialog is given the order's pending amount. The amount it confirms is sent, together
     * with the order's debtNo, to loadRepayResult, whose result comes back through the
     * repay-result observer.
     */
    public void showRepayDialog(DebtOrderEntity entity) {

        RepayDialogFragment.newInstance(
            entity.pendingPayAmount,
            new rx.functions.Action1<Long>() {
                @Override
                public void call(Long amount) {
                    viewModel.loadRepayResult(entity.debtNo, amount);
                }
            }, false
        ).show(getFragmentManager(), "debt_list_repay_dialog_fragment");

    }

    public class DebtOrderAdapter extends TitanAdapter<DebtOrderEntity> {

        /**
         * Read once in the constructor. Orders from other departments use this value to show the
         * tip text instead of the button.
         */
        private long currentDeptId = 0;

        DebtOrderAdapter(int resId) {
            super(resId, new ArrayList<DebtOrderEntity>());
            currentDeptId = AccountManager.getInstance().getStore().getDeptId();
        }


        @Override
        public void bindData(ViewHolder holder, int position, final DebtOrderEntity entity) {
            // Views are looked up on every bind because holders are reused across rows.
            super.bindData(holder, position, entity);


            TextView orderNo = holder.getTextView(R.id.tv_order_no);
            TextView time = holder.getTextView(R.id.tv_time);
            TextView debtAmount = holder.getTextView(R.id.tv_debt_amount);
            TextView repaid = holder.getTextView(R.id.tv_repaid);
            TextView pendingAmount = holder.getTextView(R.id.tv_repay);
            TextView status = holder.getTextView(R.id.tv_status);
            TextView deptName = holder.getTextView(R.id.tv_dept_name);
            TextView cashierName = holder.getTextView(R.id.tv_cashier);
            TextView placeHolder = holder.getTextView(R.id.tv_operate_tip);
            TextView operate = holder.getTextView(R.id.tv_operate_btn);

            orderNo.setText(entity.orderNo);
            time.setText(DateUtil.formatTimeOrEmpty(entity.createdAt, "yyyy-MM-dd HH:mm"));
            // The debt, repaid and pending amounts are held in cents and converted for display by
            // AmountUtil.
            debtAmount.setText(AmountUtil.centsToYuanWithUnit(entity.debtAmount));
            repaid.setText(AmountUtil.centsToYuanWithUnit(entity.repaidAmount));
            pendingAmount.setText(AmountUtil.centsToYuanWithUnit(entity.pendingPayAmount));
            status.setText(entity.getStateString());
            deptName.setText(entity.deptName);
            cashierName.setText(entity.operatorName);

            // There are three cases. A finished order hides both the tip and the button. An
            // unfinished order in the current department hides the tip and shows the button only
            // when canOperate is true. An unfinished order in another department shows the tip and
            // hides the button.
            if (entity.isFinished()) {
                //已完结,不显示操作按钮，无文案
                placeHolder.setVisibility(View.GONE);
                operate.setVisibility(View.GONE);
            } else {
                //未完结
                if (isCurrentDept(entity.deptId)) {
                    //当前门店,有权限时显示操作按钮
                    placeHolder.setVisibility(View.GONE);
                    if (canOperate) {
                        operate.setVisibility(View.VISIBLE);
                    } else {
                        operate.setVisibility(View.GONE);
                    }
                } else {
                    //非当前门店，不显示操作按钮，显示文案
                    operate.setVisibility(View.GONE);
                    placeHolder.setVisibility(View.VISIBLE);
                }
            }

            // The listener is set on every bind, even when the button is hidden, so a recycled
            // view always refers to the entity of its current row.
            operate.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    showRepayDialog(entity);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        boolean isCurrentDept(long deptId) {
            // An id of 0 or less never matches, even when currentDeptId is also 0. For example,
            // with a current dept of 12, an order in dept 12 matches and one in dept 0 does not.
            return deptId > 0 && deptId == currentDeptId;
        }

    }

}
