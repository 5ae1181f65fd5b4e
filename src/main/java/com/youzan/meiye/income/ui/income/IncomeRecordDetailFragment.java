/*
 * Hosts three record lists (orders, withdrawals and purchases) behind a radio group and swaps the
 * chosen list fragment into R.id.content. initView wires the group and selects the order tab.
 * loadData, and each later return to visibility, read the arguments to set the title's close or
 * back button and to click the tab that record_list_type asks for. Clicking a radio button checks
 * it, which reaches onCheckedChanged and then switchFragment.
 */
package com.youzan.meiye.income.ui.income;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.income.R;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class IncomeRecordDetailFragment extends SplitFragmentContainer implements
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup typeGroup;
    private CommonTitleLayout titleLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.income_record_detail_fragment;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.rl_title);
        typeGroup = (RadioGroup) getViewFinder().findView(R.id.rg_type);
        // The listener must be set before the click below, or the first checked tab would load no
        // fragment.
        typeGroup.setOnCheckedChangeListener(this);
        getViewFinder().findView(R.id.rb_order).performClick();

    }

    @Override
    protected void loadData() {
        applyArguments(getArguments());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            applyArguments(getArguments());
        }
    }

    private void applyArguments(Bundle arguments) {
        if (arguments != null) {
            // EXTRA_NEED_CLOSE swaps the back button for a close text. The close finishes an
            // AlphaActivity host, or else asks the host callback, if there is one, to close.
            if (arguments.getBoolean("EXTRA_NEED_CLOSE", false)) {
                titleLayout.setLeftTextView(getString(R.string.close));
                titleLayout.setTitleLeftListener(new CommonTitleLayout.TitleLeftListener() {
                    @Override
                    public void onTitleLeftClick() {
                        if (getActivity() instanceof AlphaActivity) {
                            getActivity().finish();
                        } else {
                            if (getCallback() != null) {
                                getCallback().close(null);
                            }
                        }
                    }
                });
            } else {
                titleLayout.showBack();
            }
            // record_list_type: 2 = purchases, 1 = withdrawals, otherwise orders
            if (arguments.getInt("record_list_type") == 2) {
                getViewFinder().findView(R.id.rb_purchase).performClick();
            } else if (arguments.getInt("record_list_type") == 1) {
                getViewFinder().findView(R.id.rb_withdraw).performClick();
            } else {
                getViewFinder().findView(R.id.rb_order).performClick();
            }
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.content;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each tab id maps to one list fragment, created with no arguments; any other id switches
        // nothing but is still tracked.
        if (checkedId == R.id.rb_order) {
            switchFragment(R.id.rb_order, IncomeRecordOrderListFragment.class, null);
        } else if (checkedId == R.id.rb_withdraw) {
            switchFragment(R.id.rb_withdraw, IncomeRecordWithdrawListFragment.class, null);
        } else if (checkedId == R.id.rb_purchase) {
            switchFragment(R.id.rb_purchase, IncomeRecordPurchaseListFragment.class, null);
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }
}
