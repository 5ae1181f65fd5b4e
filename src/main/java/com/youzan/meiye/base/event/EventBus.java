package com.youzan.meiye.base.event;

/**
 * The app's one bus under the name some screens use: what they post reaches the {@link RxBus}
 * subscribers and the other way round.
 */
public final class EventBus {

    private EventBus() {
    }

    public static RxBus getInstance() {
        return RxBus.getInstance();
    }

    public static RxBus getDefault() {
        return RxBus.getInstance();
    }
}
