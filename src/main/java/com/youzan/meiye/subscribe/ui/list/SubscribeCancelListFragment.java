package com.youzan.meiye.subscribe.ui.list;

import android.content.Intent;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.constants.subscribe.SubscribeConstants;

public class SubscribeCancelListFragment extends BaseSubscribeContainerList {

    /**
     * Closed in onDestroy, so the bus listener lives as long as the fragment, not its view.
     */
    private rx.f.b_2 subscription = new rx.f.b_2();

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
        subscription.a(RxBus.getInstance().toObservable().c(new rx.b.b_2() {
            @Override
            public void call(Object aBoolean) {
                // Every bus event is cast to Intent, so posting a non-Intent object throws here.
                handleIntent((Intent) aBoolean);
            }

            public void handleIntent(Intent intent)  {
                if (null != intent && null != intent.getAction()) {
                    String action = intent.getAction();
                    // Only cancellations change this list. When hidden, the reload is deferred
                    // through setPendingReload until the page is shown.
                    if (action.equals(SubscribeConstants.SubscribeEvents.cancelAction)) {
                        if (getUserVisibleHint()) {
                            reloadList();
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
        subscription.a();
    }
}
