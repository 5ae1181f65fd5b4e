/*
 * Routed screen that fills slot 0 with SubscribeAddFragment and hands the launching intent's
 * extras to it unchanged as the fragment's arguments.
 */
package com.youzan.meiye.subscribe.ui.add;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.router.annotation.Nav;

@Nav("//subscribe/add_subscribe")
public class SubscribeAddActivity extends AlphaActivity {

    @Override
    protected void initData() {
        super.initData();
        loadFragment(0, SubscribeAddFragment.class, getIntent().getExtras());
    }

}
