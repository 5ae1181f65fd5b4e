/*
 * Shows the outcome of a withdrawal: a success icon, the amount, and a title picked from the
 * withdrawal type, all read from the fragment's arguments. initViews looks up the views, and
 * parseArguments fills them, running from initData and again each time the fragment becomes
 * visible, so the views must be bound before either call. The title bar's right action opens the
 * withdrawal record list, and the back button navigates back and then closes the navigator.
 */
package com.youzan.meiye.income.ui.withdraw;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.income.R;
import com.youzan.meiye.ui.bar.CommonTitleLayout;

/**
 * 提现成功页
 */

public class WithdrawResultFragment extends MvpBaseFragment implements View.OnClickListener {

    private TextView backButton;
    private TextView amountView;
    private CommonTitleLayout titleLayout;
    private ImageView successIcon;
    /**
     * A value of 1 selects the withdraw_able_title title, and any other value, including the
     * default 0, selects withdraw_value_title.
     */
    private int withdrawType = 0;
    private double money;

    private void updateView() {
        successIcon.setImageResource(R.drawable.base_ic_success);
        backButton.setText(getString(R.string.withdraw_back_to_income));
        String money_ = getString(R.string.amount_unit_prefix);
        // The amount is multiplied by 100 and turned into a string before formatting; for example
        // 12.5 becomes "1250.0", and the formatted result is placed into the amount_unit_prefix
        // format string.
        amountView.setText(String.format(money_, AmountUtil.format(String.valueOf(money * 100))));
        if (withdrawType == 1) {
            titleLayout.setTitleTextView(getString(R.string.withdraw_able_title));
        } else {
            titleLayout.setTitleTextView(getString(R.string.withdraw_value_title));
        }
    }

    private void parseArguments(Bundle bundle) {
        // Bundle getters return 0 and 0.0 for missing keys, so without arguments the page shows a
        // zero amount under the withdraw_value_title title.
        withdrawType = bundle.getInt("withdraw_type");
        money = bundle.getDouble("withdraw_money");
        updateView();
    }

    public void onLoadEmpty(boolean hasData) {
    }

    @Override
    protected void initData() {
        parseArguments(getArguments());
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(true);
        if (isVisible) {
            // Reading the arguments again on each appearance keeps the amount and title in step
            // with the current arguments.
            parseArguments(getArguments());
        }
    }

    @Override
    protected IPresenter createPresenter() {
        // No presenter backs this page; everything comes from the arguments.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.withdraw_result_fragment;
    }

    @Override
    public void initViews() {
        successIcon = (ImageView) getViewFinder().findView(R.id.iv_success);
        titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.rl_title);
        amountView = (TextView) getViewFinder().findView(R.id.tv_withdraw_money);
        backButton = (TextView) getViewFinder().findView(R.id.tv_back);
        backButton.setOnClickListener(this);

        titleLayout.setTitleRightListener(new CommonTitleLayout.OnTitleRightListener() {
            @Override
            public void onTitleRight() {
                // Opens the withdrawal record list without passing any arguments.
                getNavigator().navigateTo(0, WithdrawRecordListFragment.class, null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            // Navigates back first and then closes the navigator; both calls pass null.
            getNavigator().navigateBack((Bundle) null);
            getNavigator().close(null);
        }
    }
}
