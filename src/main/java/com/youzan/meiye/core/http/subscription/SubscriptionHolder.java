package com.youzan.meiye.core.http.subscription;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds a view's subscriptions so they can all be ended when the view goes; it takes new ones
 * again after a clear.
 */
public class SubscriptionHolder {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void remove(Subscription subscription) {
        subscriptions.remove(subscription);
    }

    /** Ends every held subscription. */
    public void clear() {
        // clear() unsubscribes every held one and keeps the composite usable; unsubscribe() would
        // instead end every later add at once.
        subscriptions.clear();
    }
}
