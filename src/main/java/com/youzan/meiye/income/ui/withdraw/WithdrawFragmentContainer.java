/*
 * Hosts the withdrawal split layout and hands its own arguments to WithdrawMasterFragment, which
 * it creates as the master pane.
 */
package com.youzan.meiye.income.ui.withdraw;

import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class WithdrawFragmentContainer extends SplitFragmentContainer {

    @Override
    public BaseSplitFragment createMasterFragment() {

        return WithdrawMasterFragment.newInstance(getArguments());
    }

    @Override
    protected void loadData() {

    }
}
