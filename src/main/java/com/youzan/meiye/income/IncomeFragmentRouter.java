/*
 * Gives the router the fragment classes for the income pay detail screen and the data-center
 * charts screen through @Call methods. Callers receive a Class, not an instance, and build the
 * fragment themselves.
 */
package com.youzan.meiye.income;

import com.youzan.meiye.income.ui.income.DataCenterFragment;
import com.youzan.meiye.income.ui.income.IncomePayDetailFragment;
import com.youzan.router.annotation.Call;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

/**
 * 收益相关的Fragment路由
 */
public class IncomeFragmentRouter {

    @Call
    public static Class getIncomePayDetailFragment() {
        return IncomePayDetailFragment.class;
    }

    @Call
    public static Class<? extends BaseSplitFragment> getIncomeChartsFragment() {
        return DataCenterFragment.class;
    }
}
