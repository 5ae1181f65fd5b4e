/*
 * Routed dialog activity that hosts MemberAddFragment, passing it the launch intent's extras after
 * forcing two flags into them.
 */
package com.youzan.meiye.member.ui.edit;

import android.content.Intent;

import com.youzan.meiye.core.activity.DialogActivity;
import com.youzan.router.annotation.Nav;

@Nav("//scrm/member/add")
public class MemberAddActivity extends DialogActivity {

    @Override
    protected void initData() {
        Intent intent = getIntent();
        intent.putExtra("EXTRA_FINISH_WHEN_CLICK_OUT_SIDE", false);
        intent.putExtra("FROM_MAIN", true);
        addFragment(0, MemberAddFragment.class, intent.getExtras());
    }
}
