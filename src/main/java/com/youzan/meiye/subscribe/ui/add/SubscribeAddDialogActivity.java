/*
 * Routed dialog-style host for the same form as the add activity. Before loading the fragment, it
 * flags the intent so the form's title shows a close label.
 */
package com.youzan.meiye.subscribe.ui.add;

import com.youzan.meiye.core.activity.DialogActivity;
import com.youzan.router.annotation.Nav;

@Nav("//subscribe/add_subscribe_dialog")
public class SubscribeAddDialogActivity extends DialogActivity {

    @Override
    protected void initData() {
        super.initData();
        // This has to run before getExtras below, because getExtras returns a copy of the extras
        // as they are at that moment.
        getIntent().putExtra("EXTRA_NEED_CLOSE", true);
        loadFragment(0, SubscribeAddFragment.class, getIntent().getExtras());
    }
}
