/*
 * Split-screen container whose master pane lists recharge accounts and whose detail pane opens on
 * RechargeDetailFragment when data initializes.
 */
package com.youzan.meiye.kaidan.ui.recharge;

import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class RechargeContainerFragment extends SplitFragmentContainer {
    @Override
    protected void initData() {
        showDetailFragment(RechargeDetailFragment.class, getDetailArguments());
    }

    @Override
    public BaseSplitFragment createMasterFragment() {
        RechargeAccountListFragment fragment = new RechargeAccountListFragment();
        // The master list gets the container's own arguments, so both read the same values.
        fragment.setArguments(getArguments());
        return fragment;
    }
}
