/*
 * Shows a stored-value summary (balance, today's recharge and today's spending) from
 * IncomeAssetPresenter, with a tip popup for each figure. A radio group switches between the
 * recharge list (status 1) and the spend list (status 2) as child fragments. loadData subscribes
 * to RxBus, creates the presenter, then calls refreshData, which loads the asset and applies the
 * arguments that choose the tab and the close button. The summary reloads when a child list posts
 * its refresh action, when the fragment becomes visible to the user, and in onPageShow. The bus
 * subscription is cleared in onDestroy.
 */
package com.youzan.meiye.income.ui.income;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.model.income.IncomeAssetEntity;
import com.youzan.meiye.core.widget.dialog.TipPopup;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.IncomeAssetPresenter;
import com.youzan.meiye.income.presenter.contract.AssetContract;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

import rx.functions.Action1;

public class IncomeValueDetailFragment extends SplitFragmentContainer implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AssetContract.View {
    private RadioGroup radioGroup;
    private TextView valueMoneyView;
    private TextView chargeMoneyView;
    private TextView spendMoneyView;
    private TextView valueMoneyTipView;
    private TextView chargeMoneyTipView;
    private TextView spendMoneyTipView;

    private CommonTitleLayout titleLayout;
    private IncomeAssetPresenter detailPresenter;
    private TipPopup tipDialog;

    /**
     * Holds the RxBus subscription so that onDestroy can release it.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    public int getLayoutId() {
        return R.layout.income_value_detail_fragment;
    }

    @Override
    public void initView() {
        super.initView();
        titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.rl_title);
        radioGroup = (RadioGroup) getViewFinder().findView(R.id.rg_type);
        radioGroup.setOnCheckedChangeListener(this);
        valueMoneyView = (TextView) getViewFinder().findView(R.id.tv_value_money);
        chargeMoneyView = (TextView) getViewFinder().findView(R.id.tv_charge_money);
        spendMoneyView = (TextView) getViewFinder().findView(R.id.tv_spend_money);
        valueMoneyTipView = (TextView) getViewFinder().findView(R.id.tv_value_money_tip);
        chargeMoneyTipView = (TextView) getViewFinder().findView(R.id.tv_charge_money_tip);
        spendMoneyTipView = (TextView) getViewFinder().findView(R.id.tv_spend_money_tip);
        // Clicking the radio button fires onCheckedChanged, so the recharge list is shown by
        // default before any arguments are read.
        getViewFinder().findView(R.id.rb_charge).performClick();

        valueMoneyTipView.setOnClickListener(this);
        chargeMoneyTipView.setOnClickListener(this);
        spendMoneyTipView.setOnClickListener(this);
    }

    private void setupPresenter() {
        detailPresenter = new IncomeAssetPresenter();
        detailPresenter.setView(this);
    }

    @Override
    protected void loadData() {
        // setupPresenter must come before refreshData, because refreshData calls detailPresenter.
        subscribeRefresh();
        setupPresenter();
        refreshData();
    }

    private void subscribeRefresh() {
        // Every String posted on the bus reaches this subscriber. Only the child lists' refresh
        // action leads to a reload.
        subscriptions.add(RxBus.getInstance().observeOfClass(String.class).subscribe(new Action1<String>() {

            @Override
            public void call(String market) {
                handleRefresh(market);
            }

            private void handleRefresh(String action) {
                if (StringUtils.isBlank(action))
                    return;

                if (action.equals("income_refresh_value_action")) {
                    refreshData();
                }
            }

        }));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before loadData has created the presenter, visibility changes load nothing.
        if (isVisibleToUser && detailPresenter != null) {
            refreshData();
        }
    }

    private void refreshData() {
        detailPresenter.loadIncomeAsset();
        // bindArguments runs on every refresh, so each refresh also re-selects the tab named in
        // the arguments.
        bindArguments();
    }

    private void bindArguments() {
        if (getArguments() != null) {
            if (getArguments().containsKey("value_list_type")) {
                // A value of 2 selects the spend tab, and any other value selects recharge. If the
                // key is absent, the current tab is left unchanged.
                if (getArguments().getInt("value_list_type") == 2) {
                    getViewFinder().findView(R.id.rb_spend).performClick();
                } else {
                    getViewFinder().findView(R.id.rb_charge).performClick();
                }
            }

            // When the flag is missing or false, the left title view is hidden instead of becoming
            // a close button.
            if (getArguments().getBoolean("EXTRA_NEED_CLOSE", false)) {
                titleLayout.setLeftTextView(getString(R.string.close));
                titleLayout.setTitleLeftListener(new CommonTitleLayout.TitleLeftListener() {
                    @Override
                    public void onLeftClick() {
                        // Inside an AlphaActivity, such as IncomeValueDetailActivity, the whole
                        // activity is finished. Otherwise the parent split container is asked to
                        // finish this page.
                        if (getActivity() instanceof AlphaActivity) {
                            getActivity().finish();
                        } else if (getParentContainer() != null) {
                            getParentContainer().finish(null);
                        }
                    }
                });
            } else {
                titleLayout.hideLeftView();
            }
        }
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        // Reloads only the asset summary; the arguments are not re-applied here.
        detailPresenter.loadIncomeAsset();
    }

    @Override
    protected int getContainerId() {
        return R.id.content;
    }

    private void showTip(View anchorView, String tip) {
        // A new popup is built for each tap, each anchored to the tip label that was tapped.
        tipDialog = new TipPopup(getActivity(), false);
        tipDialog.setAnchorView(anchorView);
        tipDialog.setMessage(tip);
        tipDialog.show();
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // Each list gets its status through "value_status", and showFragment is keyed by the radio
        // button id.
        if (checkedId == R.id.rb_charge) {
            Bundle bundle = new Bundle();
            bundle.putInt("value_status", 1);// 充值
            showFragment(R.id.rb_charge, IncomeValueChargeListFragment.class, bundle);
        } else if (checkedId == R.id.rb_spend) {
            Bundle bundle = new Bundle();
            bundle.putInt("value_status", 2);// 消费
            showFragment(R.id.rb_spend, IncomeValueSpendListFragment.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, checkedId);
    }

    /**
     * Loading states are ignored. showAsset calls hideLoading once data arrives.
     */
    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void showAsset(IncomeAssetEntity asset) {
        // A null asset leaves the previous figures and the loading state unchanged.
        if (asset != null) {
            hideLoading();

            // Each view is checked for null, so a result arriving before initView has bound the
            // views skips those fields.
            if (valueMoneyView != null) {
                valueMoneyView.setText(asset.getPrepaidCardBalanceStr());
            }
            if (chargeMoneyView != null) {
                chargeMoneyView.setText(asset.getTodayPrepaidRechargeStr());
            }
            if (spendMoneyView != null) {
                spendMoneyView.setText(asset.getTodayPrepaidPayStr());
            }

        }
    }

    @Override
    public void onLoadError() {
        showError();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.tv_value_money_tip) {
            showTip(valueMoneyTipView, getString(R.string.income_trade_value_money_tip));
        } else if (view.getId() == R.id.tv_charge_money_tip) {
            showTip(chargeMoneyTipView, getString(R.string.income_trade_value_charge_tip));
        } else if (view.getId() == R.id.tv_spend_money_tip) {
            showTip(spendMoneyTipView, getString(R.string.income_trade_value_spend_tip));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes from RxBus so that refresh actions posted after destruction no longer reach
        // refreshData.
        subscriptions.clear();
    }
}
