package com.youzan.mobile.zannet.subscriber;

/**
 * A {@link NetSubscriber} with no screen for work whose failure needs no handling.
 */
public abstract class SimpleSubscriber<T> extends NetSubscriber<T> {

    /**
     * Without a context the defaults only drop errors. Override them to react.
     */
    public SimpleSubscriber() {
    }
}
