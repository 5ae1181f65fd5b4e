package com.youzan.mobile.zannet.subscriber;

/**
 * A {@link NetSubscriber} with no screen; with skipErrorCheck the session and update codes are
 * passed to the overrides like any other error.
 */
public abstract class BasicSubscriber<T> extends NetSubscriber<T> {

    public BasicSubscriber() {
    }

    /**
     * Sets mSkipCheck. There is no context, so the defaults show nothing.
     */
    public BasicSubscriber(boolean skipErrorCheck) {
        super(skipErrorCheck);
    }
}
