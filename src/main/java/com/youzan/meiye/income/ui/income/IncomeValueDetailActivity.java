/*
 * Routed screen that hosts IncomeValueDetailFragment and passes the launching intent's extras
 * through as its arguments.
 */
package com.youzan.meiye.income.ui.income;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.router.annotation.Nav;

@Nav("//income/income_value_detail")
public class IncomeValueDetailActivity extends AlphaActivity {

    @Override
    protected void initData() {
        super.initData();
        showFragment(IncomeValueDetailFragment.class, getIntent().getExtras());
    }
}
