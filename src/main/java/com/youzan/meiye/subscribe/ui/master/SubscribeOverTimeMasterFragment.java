/*
 * Master list for list type 2, titled with the subscribe_overtime string. init subscribes to the
 * RxBus Intent stream. The list reloads through refresh on the subscribe cancel or update actions,
 * and on the shared status-changed or list-changed actions. The subscription is held in a
 * CompositeSubscription and cleared when the fragment is destroyed.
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

public class SubscribeOverTimeMasterFragment extends BaseSubscribeMasterList {
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();


    private void observeBroadcasts() {
        subscriptions.add(RxBus.getInstance().toObservable(Intent.class).subscribe(new rx.functions.Action1() {
            public void handleIntent(Intent intent) {
                // Intents without an action are ignored. Any other action leaves the list as it
                // is.
                if (null != intent && null != intent.getAction()) {
                    String action = intent.getAction();
                    if (action.equals(SubscribeConstants.SubscribeEvents.cancelAction)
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


    public static SubscribeOverTimeMasterFragment newInstance(Bundle arguments) {
        SubscribeOverTimeMasterFragment fragment = new SubscribeOverTimeMasterFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getListType() {
        // Value 2 matches the branch in SubscribeDetailContainer that builds this fragment.
        return 2;
    }

    @Override
    @NonNull
    protected String getTitleText() {
        return getString(R.string.subscribe_overtime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bus subscription in onDestroy() instead of onDestroyView() as the sibling lists do; both must
        // run before the fragment is gone.
        subscriptions.clear();
    }

    @Override
    protected void init() {
        super.init();
        // A subscription is added each time init runs, and all of them stay in the composite until
        // onDestroy clears it.
        observeBroadcasts();
    }
}
