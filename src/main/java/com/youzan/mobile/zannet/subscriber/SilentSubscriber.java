/*
 * Subscriber that ignores results and errors. ErrorSubscriber still sends the login and update
 * broadcasts unless skipErrorCheck is true.
 */
package com.youzan.mobile.zannet.subscriber;

import com.youzan.mobile.zannet.exception.NetException;

public class SilentSubscriber<T> extends ErrorSubscriber<T> {
    @Override
    public void onError(NetException e) {

    }

    @Override
    public void onNext(T o) {

    }

    public SilentSubscriber() {
        this(false);
    }

    public SilentSubscriber(boolean skipErrorCheck) {
        this.mSkipCheck = skipErrorCheck;
    }
}
