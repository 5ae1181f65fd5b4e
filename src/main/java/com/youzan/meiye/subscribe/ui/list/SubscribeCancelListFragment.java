/*
 * List tab of type 3 that reloads when a cancel event arrives on RxBus. The subscription is made
 * in initList and lives until onDestroy. While the tab is not visible, the reload is deferred
 * through setPendingReload.
 */
package com.youzan.meiye.subscribe.ui.list;

import android.content.Intent;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.constants.subscribe.SubscribeConstants;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class SubscribeCancelListFragment extends BaseSubscribeContainerList {

    private CompositeSubscription subscription = new CompositeSubscription();

    @Override
    protected int getListType() {
        return 3;
    }

    @Override
    protected void initList() {
        super.initList();
        isCancelMode();
    }

    private void isCancelMode() {
        // Every Intent posted on RxBus reaches this handler. Intents without an action, and
        // actions other than cancel, are ignored.
        subscription.add(RxBus.getInstance().toObservable(Intent.class).subscribe(new Action1<Object>() {
            @Override
            public void call(Object aBoolean) {
                handleIntent((Intent) aBoolean);
            }

            public void handleIntent(Intent intent)  {
                if (null != intent && null != intent.getAction()) {
                    String action = intent.getAction();
                    if (action.equals(SubscribeConstants.SubscribeEvents.cancelAction)) {
                        if (getUserVisibleHint()) {
                            reload();
                        } else {
                            setPendingReload(true);
                        }
                    }
                }
            }
        }));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unsubscribe, the composite unsubscribes anything added to it at once, so it cannot
        // be reused.
        subscription.unsubscribe();
    }
}
