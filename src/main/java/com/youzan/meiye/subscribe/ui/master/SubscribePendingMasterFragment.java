/*
 * Master list for list type 1, titled with the subscribe_pending string. init subscribes to the
 * RxBus Intent stream. The list reloads through refresh on subscribe create, cancel or update
 * actions, and on the shared status-changed or list-changed actions. It is the only master list
 * here that also reacts to creation. The subscription is held in a CompositeSubscription and
 * released in onDestroyView.
 */
package com.youzan.meiye.subscribe.ui.master;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.constants.CommonActions;
import com.youzan.meiye.core.constants.subscribe.SubscribeConstants;
import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.subscribe.ui.base.BaseSubscribeMasterList;

public class SubscribePendingMasterFragment extends BaseSubscribeMasterList {
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();


    private void observeBroadcasts() {
        subscriptions.add(RxBus.getInstance().toObservable(Intent.class).subscribe(new rx.functions.Action1() {
            public void handleIntent(Intent intent) {
                // Intents without an action are ignored, and unlisted actions trigger no reload.
                if (null != intent && null != intent.getAction()) {
                    String action = intent.getAction();
                    if (action.equals(SubscribeConstants.SubscribeEvents.createAction)
                            || action.equals(SubscribeConstants.SubscribeEvents.cancelAction)
                            || action.equals(SubscribeConstants.SubscribeEvents.updateAction)
                            || action.equals(CommonActions.ACTION_STATUS_CHANGED)
                            || action.equals(CommonActions.ACTION_LIST_CHANGED)) {
                        refresh();
                    }
                }
            }

            @Override
            public void call(Object o) {
                handleIntent((Intent) o);
            }
        }));
    }

    public static SubscribePendingMasterFragment newInstance(Bundle arguments) {
        SubscribePendingMasterFragment fragment = new SubscribePendingMasterFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getListType() {
        // Value 1 matches the first branch in SubscribeDetailContainer, which builds this
        // fragment.
        return 1;
    }

    @Override
    @NonNull
    protected String getTitleText() {
        return getString(R.string.subscribe_pending);
    }

    @Override
    protected void init() {
        super.init();
        observeBroadcasts();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing on view teardown ends the bus listener along with the view. The composite stays
        // usable, so the next init can subscribe again.
        subscriptions.clear();
    }
}
