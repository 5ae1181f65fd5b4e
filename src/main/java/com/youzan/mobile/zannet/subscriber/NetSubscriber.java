/*
 * Base subscriber for requests that sends results and errors to callbacks meant to be overridden.
 * onNext forwards to onSuccess. onError(NetException) splits on CODE_NETWORK_ERROR into onNetError
 * or onFailure. The default bodies of those two show a message only when a context was given and
 * showError holds.
 */
package com.youzan.mobile.zannet.subscriber;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.youzan.mobile.zannet.dialog.ErrorDialogHelper;
import com.youzan.mobile.zannet.exception.NetException;

/**
 * Subscriber of a request. A result goes to {@link #onSuccess}; a failure that is no session or
 * update case (ErrorSubscriber handles those) goes to {@link #onNetError} when the network could
 * not be reached (code 1001) and to {@link #onFailure} otherwise. With a context and showError,
 * the defaults show the error: the server's message (a dialog for codes 141xxx, else a toast) or
 * a network hint.
 */
public abstract class NetSubscriber<T> extends ErrorSubscriber<T> {

    public static final int CODE_NETWORK_ERROR = 1001;

    protected Context context;
    /**
     * Defaults to true, but the no-argument and skipErrorCheck constructors leave context null, so
     * nothing is shown.
     */
    protected boolean showError = true;

    public NetSubscriber() {
    }

    public NetSubscriber(Context context) {
        this(context, true);
    }

    public NetSubscriber(Context context, boolean showError) {
        this.context = context;
        this.showError = showError;
    }

    public NetSubscriber(boolean skipErrorCheck) {
        // mSkipCheck is a field inherited from ErrorSubscriber; this constructor leaves context
        // null.
        this.mSkipCheck = skipErrorCheck;
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
    }

    @Override
    public void onError(NetException e) {
        if (e.code == CODE_NETWORK_ERROR) {
            onNetError(e);
        } else {
            onFailure(e);
        }
    }

    public void onFailure(NetException e) {
        // An error with an empty message shows nothing, even with a context.
        if (showError && context != null && e != null && !TextUtils.isEmpty(e.getMessage())) {
            ErrorDialogHelper.show(e, context);
        }
    }

    public void onNetError(NetException e) {
        if (showError && context != null) {
            Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
