/*
 * Subscriber base that shows every NetException through ErrorDialogHelper against the given
 * context. With skipErrorCheck true, ErrorSubscriber skips its login and update routing. Overrides
 * of onError must call super.
 */
package com.youzan.mobile.zannet.subscriber;

import android.content.Context;
import android.support.annotation.CallSuper;

import com.youzan.mobile.zannet.dialog.ErrorDialogHelper;
import com.youzan.mobile.zannet.exception.NetException;

public abstract class ContextErrorSubscriber<T> extends ErrorSubscriber<T> {
    private Context context;

    public ContextErrorSubscriber(Context context) {
        this(context, false);
    }

    public ContextErrorSubscriber(Context context, boolean skipErrorCheck){
        this.context = context;
        this.mSkipCheck = skipErrorCheck;
    }

    @CallSuper
    @Override
    public void onError(NetException e) {
        ErrorDialogHelper.show(e, context);
    }
}
