/*
 * Dialog-style activity that shows TableCardFilterFragment and passes its own intent extras
 * through as the fragment's arguments.
 */
package com.youzan.meiye.pay.ui.payment;

import com.youzan.meiye.core.activity.DialogActivity;

/**
 * 台卡支付过滤页面
 */

public class TableCardFilterActivity extends DialogActivity {

    @Override
    protected void initData() {
        showFragment(TableCardFilterFragment.class, getIntent().getExtras());
    }

}
