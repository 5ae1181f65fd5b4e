/*
 * Split-screen container for the bank pages, with the card list as its master pane; the container
 * loads no data of its own.
 */
package com.youzan.meiye.income.ui.bank;

import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class BankFragmentContainer extends SplitFragmentContainer {


    @Override
    protected void initData() {

    }

    @Override
    public BaseSplitFragment createMasterFragment() {
        return new BankMasterFragment();
    }
}
