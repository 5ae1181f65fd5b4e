/*
 * Routed under //income/withdraw_record_list, it shows IncomeRecordDetailFragment and hands it the
 * intent's extras as its arguments.
 */
package com.youzan.meiye.income.ui.income;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.router.annotation.Nav;

@Nav("//income/withdraw_record_list")
public class IncomeRecordDetailActivity extends AlphaActivity {

    @Override
    protected void initData() {
        super.initData();
        showFragment(IncomeRecordDetailFragment.class, getIntent().getExtras());
    }
}
