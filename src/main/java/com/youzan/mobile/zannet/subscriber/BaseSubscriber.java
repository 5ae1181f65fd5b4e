package com.youzan.mobile.zannet.subscriber;

/**
 * A {@link NetSubscriber} with no screen: errors are only passed to the overrides.
 */
public abstract class BaseSubscriber<T> extends NetSubscriber<T> {

    /**
     * No context, so the default onFailure and onNetError show nothing.
     */
    public BaseSubscriber() {
    }
}
