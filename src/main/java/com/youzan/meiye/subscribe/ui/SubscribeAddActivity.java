/*
 * Opens the new-reservation screen from its route by placing SubscribeAddFragment at index 0 with
 * the launching intent's extras.
 */
package com.youzan.meiye.subscribe.ui;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.router.annotation.Nav;

/**
 * 新增预约
 */
@Nav("//subscribe/add_subscribe")
public class SubscribeAddActivity extends AlphaActivity {
    @Override
    protected void initContent() {
        super.initContent();
        addFragment(0, SubscribeAddFragment.class, getIntent().getExtras());
    }
}
