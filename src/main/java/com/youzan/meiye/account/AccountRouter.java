package com.youzan.meiye.account;

import com.youzan.meiye.account.ui.AccountFragmentContainer;
import com.youzan.router.annotation.Call;

/**
 * The account pages other modules open by name through the router.
 */
public class AccountRouter {
    /**
     * Returns the class, not an instance, so the caller creates the container itself.
     */
    @Call
    public static Class getAccountFragmentContainer() {
        return AccountFragmentContainer.class;
    }
}
