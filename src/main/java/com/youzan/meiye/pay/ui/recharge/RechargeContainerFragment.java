/*
 * Hosts the recharge screen as a split container, with RechargeMasterContainerFragment as the
 * master pane and RechargeDetailFragment as the first detail fragment. It listens on the RxBus for
 * EVENT_RECHARGE_ITEM_CLICKED Intents. Each one replaces the top fragment with its own class,
 * using new arguments that carry the clicked MeiyeCard under "qr_recharge_entity", the key
 * QRQrCodeFragment reads.
 */
package com.youzan.meiye.pay.ui.recharge;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.goodsapi.model.card.MeiyeCard;
import com.youzan.meiye.pay.ui.recharge.payment.RechargeDetailFragment;
import com.youzan.meiye.payapi.PayConstants;
import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class RechargeContainerFragment extends SplitFragmentContainer {
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    public BaseSplitFragment createMasterFragment() {
        return new RechargeMasterContainerFragment();
    }

    @Override
    protected void initData() {
        replaceFragment(RechargeDetailFragment.class, null);

        // The subscription stays active until onDestroyView clears it.
        registerPayReceiver();
    }

    private void registerPayReceiver() {
        subscriptions.add(RxBus.getInstance().toObservable(Intent.class).subscribe(new rx.functions.Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                // Intents with a null or empty action are ignored.
                if (StringUtils.isEmpty(action)) {
                    return;
                }
                if (action.equals(PayConstants.EVENT_RECHARGE_ITEM_CLICKED)) {
                    MeiyeCard meiyeCard = intent.getParcelableExtra("qr_recharge_entity");
                    // If the top fragment is not a BaseSplitFragment, or the Intent carries no
                    // card, the event is dropped.
                    BaseSplitFragment frontFragment = getTopFragment() instanceof BaseSplitFragment ? (BaseSplitFragment) getTopFragment() : null;
                    if (frontFragment != null && meiyeCard != null) {
                        Bundle arguments = new Bundle();
                        arguments.putParcelable("qr_recharge_entity", meiyeCard);
                        // The fresh arguments hold only the card, so whichever fragment is on top
                        // is replaced by one of the same class that sees the clicked card.
                        replaceFragment(frontFragment.getClass(), arguments);
                    }
                }
            }
        }));
    }

    @Override
    public void onDestroyView() {
        // The subscription is cleared before the base teardown so that no click event can act on a
        // container that is being torn down.
        subscriptions.clear();
        super.onDestroyView();
    }
}
