/*
 * Opens the reservation detail screen from its route by placing SubscribeDetailFragment at index 0
 * with the intent's extras.
 */
package com.youzan.meiye.subscribe.ui;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.router.annotation.Nav;

/**
 * 预约详情
 */
@Nav("//subscribe/subscribe_detail")
public class SubscribeDetailActivity extends AlphaActivity {

    @Override
    protected void initContent() {
        super.initContent();
        addFragment(0, SubscribeDetailFragment.class, getIntent().getExtras());
    }
}
