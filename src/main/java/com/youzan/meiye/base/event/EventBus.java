package com.youzan.meiye.base.event;

import rx.Observable;

/**
 * The app's one bus under the name some screens use: what they post reaches the {@link RxBus}
 * subscribers and the other way round.
 */
public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * Both getters return the one instance.
     */
    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void post(Object event) {
        // Posts go to the RxBus instance; EventBus keeps no subscribers of its own.
        RxBus.getInstance().post(event);
    }

    /** Every posted object, typed as the subscriber asks, as {@link RxBus#toObservable()}. */
    public <T> Observable<T> toObservable() {
        // The element type is only inferred at the call site, not checked here.
        return RxBus.getInstance().toObservable();
    }

    public <T> Observable<T> toObservable(Class<T> clazz) {
        return RxBus.getInstance().toObservable(clazz);
    }

    public <T> Observable<T> observe(Class<T> clazz) {
        return RxBus.getInstance().observe(clazz);
    }
}
