/*
 * List tab of type 1 that listens to RxBus intents. Create, cancel and update events for subscribe
 * records, and service detail update or cancel successes, trigger a reload, which is deferred
 * while the tab is hidden. A filter event replaces the list's filter and reloads right away. The
 * subscription lives from initList until onDestroy.
 */
package com.youzan.meiye.subscribe.ui.list;

import android.content.Intent;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.constants.ServiceEventNames;
import com.youzan.meiye.core.constants.subscribe.SubscribeConstants;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeFilter;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class SubscribePendingListFragment extends BaseSubscribeContainerList {

    private CompositeSubscription subscription = new CompositeSubscription();

    @Override
    protected int getListType() {
        return 1;
    }

    @Override
    protected void initList() {
        super.initList();
        isCancelMode();
    }

    private void isCancelMode() {
        subscription.add(RxBus.getInstance().toObservable(Intent.class).subscribe(new Action1<Object>() {
            @Override
            public void call(Object aBoolean) {
                handleIntent((Intent) aBoolean);
            }

            public void handleIntent(Intent intent) {
                if (null != intent && null != intent.getAction()) {
                    String action = intent.getAction();
                    // The create action is the one posted by the add form after a successful add.
                    if (action.equals(SubscribeConstants.SubscribeEvents.createAction)
                            || action.equals(SubscribeConstants.SubscribeEvents.cancelAction)
                            || action.equals(SubscribeConstants.SubscribeEvents.updateAction)
                            || action.equals(ServiceEventNames.serviceDetailUpdateSuccess)
                            || action.equals(ServiceEventNames.serviceDetailCancelSuccess)) {
                        if(getUserVisibleHint()){
                            reload();
                        }else{
                            setPendingReload(true);
                        }
                    } else if (action.equals(SubscribeConstants.SubscribeEvents.filterAction)) {
                        // The filter event is used only when it carries the subscribe_filter
                        // extra. The incoming filter's keyWord is replaced by the current one, so
                        // a search term already in this list survives the filter change. This
                        // reload runs even when the tab is hidden.
                        if (null != intent.getExtras() && intent.getExtras().containsKey("subscribe_filter")) {
                            SubscribeFilter subscribeFilter = intent.getParcelableExtra("subscribe_filter");
                            subscribeFilter.keyWord = getFilter().keyWord;
                            setFilter(subscribeFilter);
                            reload();
                        }
                    }
                }
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unsubscribe, the composite unsubscribes anything added to it at once.
        subscription.unsubscribe();
    }


}
