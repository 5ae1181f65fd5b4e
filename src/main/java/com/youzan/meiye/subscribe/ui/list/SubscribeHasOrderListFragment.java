/*
 * List tab of type 4 that reloads after cancel or update events for subscribe records and after
 * service detail update or cancel success events on RxBus. When the tab is visible it reloads at
 * once; otherwise the reload is marked pending. The subscription lives from initList until
 * onDestroy.
 */
package com.youzan.meiye.subscribe.ui.list;

import android.content.Intent;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.constants.ServiceEventNames;
import com.youzan.meiye.core.constants.subscribe.SubscribeConstants;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class SubscribeHasOrderListFragment extends BaseSubscribeContainerList {

    private CompositeSubscription subscription = new CompositeSubscription();

    @Override
    protected int getListType() {
        return 4;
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
                        // getUserVisibleHint tells the visible tab apart from the others, so
                        // hidden tabs do not reload on every event.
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
    public void onDestroy() {
        super.onDestroy();
        subscription.unsubscribe();
    }
}
