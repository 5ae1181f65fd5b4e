/*
 * Routes "//income/withdraw_verify_result" to a host activity that, once its view is built, adds
 * WithdrawValueAuthResultFragment without arguments.
 */
package com.youzan.meiye.income.ui.auth;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.income.R;
import com.youzan.router.annotation.Nav;

@Nav("//income/withdraw_verify_result")
public class WithdrawValueAuthResultActivity extends AlphaActivity {
    @Override
    protected void initView() {
        super.initView();
        addFragment(WithdrawValueAuthResultFragment.class, null);
    }
}
