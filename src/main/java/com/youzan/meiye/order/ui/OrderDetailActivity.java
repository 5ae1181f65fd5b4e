/*
 * Routed entry point that copies the launch extras into a new Bundle, adds come_from 100 and shows
 * OrderFragmentContainer, which uses that value to give the title bar a closing back control.
 */
package com.youzan.meiye.order.ui;

import android.os.Bundle;

import com.youzan.meiye.core.activity.DialogActivity;
import com.youzan.router.annotation.Nav;

/**
 * 双入口业务逻辑
 */

@Nav("//order/order_detail")
public class OrderDetailActivity extends DialogActivity {

    @Override
    protected void initData() {
        Bundle args = new Bundle();
        args.putAll(getIntent().getExtras());
        args.putInt("come_from", 100);
        showFragment(OrderFragmentContainer.class, args);
    }
}
