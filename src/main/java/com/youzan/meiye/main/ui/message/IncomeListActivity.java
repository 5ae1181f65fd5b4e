/*
 * Routed activity that, after the base data loading runs, adds the income and pay detail fragment
 * at position 0, passing along the launching intent's extras.
 */
package com.youzan.meiye.main.ui.message;

import com.youzan.meiye.core.FragmentClassProvider;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.router.annotation.Nav;

@Nav("//message/income_list")
public class IncomeListActivity extends AlphaActivity {

    @Override
    protected void loadData() {
        super.loadData();
        addFragment(0, FragmentClassProvider.getIncomePayDetailFragment(), getIntent().getExtras());
    }
}
