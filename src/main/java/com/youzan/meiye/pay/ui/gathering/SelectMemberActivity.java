/*
 * Dialog-style host that shows the member-picker fragment returned by Router. It closes itself as
 * soon as any MemberSelectedEvent is posted on the RxBus, including one with a null member.
 * GatheringFragment listens for the same event to read the selection.
 */
package com.youzan.meiye.pay.ui.gathering;

import com.youzan.meiye.base.bus.RxBus;
import com.youzan.meiye.core.Router;
import com.youzan.meiye.core.activity.DialogActivity;
import com.youzan.meiye.core.event.member.MemberSelectedEvent;

public class SelectMemberActivity extends DialogActivity {

    private rx.f.b subscriptions = new rx.f.b();


    @Override
    protected void initContent() {
        // Subscribing before the fragment is shown means even an immediate selection closes the
        // dialog.
        subscribeMemberSelected();
        showFragment(Router.getFragmentClass(), null);
    }

    private void subscribeMemberSelected() {
        subscriptions.a(RxBus.getInstance().observe(MemberSelectedEvent.class)
                .c(new rx.b.b<MemberSelectedEvent>() {
                    @Override
                    public void call(MemberSelectedEvent event) {
                        finish();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.a();
    }

}
