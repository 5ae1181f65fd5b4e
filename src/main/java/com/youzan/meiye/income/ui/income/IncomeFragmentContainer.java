/*
 * A split container whose master pane is IncomeMasterFragment. When re-shown with isReSubmit true,
 * it posts "withdraw_action" on RxBus, and the master fragment answers by reloading the income
 * asset.
 */
package com.youzan.meiye.income.ui.income;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class IncomeFragmentContainer extends SplitFragmentContainer {
    @Override
    public BaseSplitFragment createMasterFragment() {
        return new IncomeMasterFragment();
    }

    @Override
    public void onShowChanged(boolean isReSubmit) {
        super.onShowChanged(isReSubmit);
        if (isReSubmit) {
            RxBus.getInstance().post("withdraw_action");
        }
    }

    @Override
    protected void initData() {

    }
}
