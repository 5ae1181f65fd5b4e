/*
 * Shows the member-add form in a dialog-style activity and passes this activity's intent extras to
 * MemberAddFragment as its arguments.
 */
package com.youzan.meiye.member.ui;

import com.youzan.meiye.core.activity.DialogActivity;
import com.youzan.router.annotation.Nav;

@Nav("//scrm/member/add")
public class MemberAddActivity extends DialogActivity {

    @Override
    protected void setupFragment() {
        addFragment(0, MemberAddFragment.class, getIntent().getExtras());
    }
}
