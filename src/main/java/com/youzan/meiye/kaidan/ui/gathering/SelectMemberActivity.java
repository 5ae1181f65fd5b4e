/*
 * A dialog-style screen that shows the member search fragment and closes itself when a
 * MemberHolder event appears on the RxBus, the same event GatheringFragment listens for.
 */
package com.youzan.meiye.kaidan.ui.gathering;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.FragmentClassProvider;
import com.youzan.meiye.core.activity.DialogActivity;
import com.youzan.meiye.core.holder.MemberHolder;

public class SelectMemberActivity extends DialogActivity {
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    protected void initData() {
        // Subscribes before showing the fragment, so a member picked in it is never posted before
        // the listener exists.
        observeMemberSelected();
        showFragment(FragmentClassProvider.getSearchMemberFragment(), null);
    }

    private void observeMemberSelected() {
        subscriptions.add(RxBus.getInstance().observeOfClass(MemberHolder.class)
                .subscribe(new rx.functions.Action1<MemberHolder>() {
                    @Override
                    public void call(MemberHolder memberHolder) {
                        onMemberSelected(memberHolder);
                    }

                    public void onMemberSelected(MemberHolder memberHolder) {
                        finish();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing stops a later MemberHolder event from calling finish on a destroyed activity.
        subscriptions.clear();
    }
}
