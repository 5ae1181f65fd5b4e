package com.youzan.meiye.account.ui;

import com.youzan.meiye.account.ui.detail.AccountDetailFragment;
import com.youzan.meiye.account.ui.detail.AccountShopFragment;
import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

/**
 * The account page of the home menu: the account (name, password change, log out) beside the
 * shop it works in (logo, name, address, QR code, switch).
 */
public class AccountFragmentContainer extends SplitFragmentContainer {

    /**
     * The account itself (name, password, log out) fills the master pane.
     */
    @Override
    protected BaseSplitFragment createMasterFragment() {
        return new AccountDetailFragment();
    }

    @Override
    protected void initData() {
        // The shop pane opens at start with no arguments, so the detail side is never empty.
        showDetailFragment(AccountShopFragment.class, null);
    }
}
