package com.youzan.mobile.zannet.subscriber;

import android.content.Context;

/**
 * A {@link NetSubscriber} bound to a screen: its errors are shown there.
 */
public abstract class ContextSubscriber<T> extends NetSubscriber<T> {

    /**
     * showError is on, so the default handlers show errors on this context.
     */
    public ContextSubscriber(Context context) {
        super(context);
    }
}
