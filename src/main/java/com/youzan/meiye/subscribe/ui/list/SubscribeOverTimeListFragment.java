/*
 * List tab of type 2 that reloads on cancel or update events for subscribe records and on service
 * detail update or cancel success events from RxBus, deferring the reload while the tab is hidden.
 * Unlike the other tabs, it drops its subscription when the view is destroyed rather than when the
 * fragment is.
 */
package com.youzan.meiye.subscribe.ui.list;

import android.content.Intent;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.constants.ServiceEventNames;
import com.youzan.meiye.core.constants.subscribe.SubscribeConstants;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class SubscribeOverTimeListFragment extends BaseSubscribeContainerList {

    private CompositeSubscription subscription = new CompositeSubscription();

    @Override
    protected int getListType() {
        return 2;
    }


    @Override
    protected void initList() {
        super.initList();
        isCancelMode();
    }

    private void isCancelMode() {
        // Each RxBus object is cast to Intent. Intents with no action, or with an action outside
        // the four listed, are ignored.
        subscription.add(RxBus.getInstance().toObservable(Intent.class).subscribe(new Action1<Object>() {
            @Override
            public void call(Object aBoolean) {
                handleIntent((Intent) aBoolean);
            }

            public void handleIntent(Intent intent) {
                if (null != intent && null != intent.getAction()) {
                    String action = intent.getAction();
                    if (action.equals(SubscribeConstants.SubscribeEvents.cancelAction)
                            || action.equals(SubscribeConstants.SubscribeEvents.updateAction)
                            || action.equals(ServiceEventNames.serviceDetailUpdateSuccess)
                            || action.equals(ServiceEventNames.serviceDetailCancelSuccess)) {
                        if(getUserVisibleHint()){
                            reload();
                        }else{
                            setPendingReload(true);
                        }
                    }
                }
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, unlike unsubscribe, leaves the composite usable, so a later initList can add a
        // new subscription. No events are received while the view is gone.
        subscription.clear();
    }
}
