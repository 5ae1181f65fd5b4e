/*
 * Master list for list type 3, titled with the subscribe_cancel string. init subscribes to the
 * RxBus Intent stream and reloads the list through refresh whenever the cancel action arrives. The
 * subscription is held in a CompositeSubscription and released in onDestroyView, so each new view
 * registers one fresh listener in init.
 */
package com.youzan.meiye.subscribe.ui.master;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.constants.subscribe.SubscribeConstants;
import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.subscribe.ui.base.BaseSubscribeMasterList;

public class SubscribeCancelMasterFragment extends BaseSubscribeMasterList {
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();


    private void observeBroadcasts() {
        // Action1 is used raw, so call receives an Object and casts it to Intent before handling
        // it.
        subscriptions.add(RxBus.getInstance().toObservable(Intent.class).subscribe(new rx.functions.Action1() {
            public void handleIntent(Intent intent) {
                // Intents without an action are ignored.
                if (null != intent && null != intent.getAction()) {
                    String action = intent.getAction();
                    if (action.equals(SubscribeConstants.SubscribeEvents.cancelAction)) {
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

    public static SubscribeCancelMasterFragment newInstance(Bundle argumnets) {
        SubscribeCancelMasterFragment fragment = new SubscribeCancelMasterFragment();
        fragment.setArguments(argumnets);
        return fragment;
    }

    @Override
    protected int getListType() {
        // Value 3 matches the fallback branch SubscribeDetailContainer uses to build this
        // fragment.
        return 3;
    }

    @Override
    @NonNull
    protected String getTitleText() {
        return getString(R.string.subscribe_cancel);
    }


    @Override
    protected void init() {
        super.init();
        observeBroadcasts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // CompositeSubscription.clear unsubscribes everything held but stays usable. This lets the
        // next init add a new subscription to the same field.
        subscriptions.clear();
    }
}
