/*
 * Subscriber that shows a progress dialog from onStart, and optionally an error dialog. The dialog
 * is dismissed on error, completion or unsubscribe. Dismissal goes through ProgressDialogHandler
 * messages and happens once. dismissProgressDialog posts DISMISS and then nulls the handler, so
 * later calls do nothing.
 */
package com.youzan.mobile.zannet.subscriber;

import android.content.Context;
import android.support.annotation.CallSuper;

import com.youzan.mobile.zannet.dialog.ErrorDialogHelper;
import com.youzan.mobile.zannet.exception.NetException;

import rx.Subscription;

public abstract class ProgressSubscriber<T> extends ErrorSubscriber<T> {
    private boolean mShowAlert;
    private Context mContext;
    private ProgressDialogHandler mProgressDialogHandler;

    public ProgressSubscriber(Context mContext) {
        this(mContext, true);
    }

    public ProgressSubscriber(Context mContext, boolean showAlert) {
        this(mContext, showAlert, false);
    }

    public ProgressSubscriber(Context mContext, boolean showAlert,  boolean skipErrorCheck) {
        this.mContext = mContext;
        this.mShowAlert = showAlert;
        this.mSkipCheck = skipErrorCheck;
        mProgressDialogHandler = new ProgressDialogHandler(mContext);
        // Unsubscribing dismisses the dialog too, covering cancelled streams that never reach
        // onError or onCompleted.
        add(new Subscription() {
            @Override
            public void unsubscribe() {
                if (mProgressDialogHandler != null) {
                    dismissProgressDialog();
                }
            }

            @Override
            public boolean isUnsubscribed() {
                return false;
            }
        });
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        showProgressDialog();
    }

    @CallSuper
    @Override
    public void onError(NetException e) {
        // mShowAlert is true with the one-argument constructor, so errors show a dialog or toast
        // by default.
        if (mShowAlert) {
            ErrorDialogHelper.show(e, mContext);
        }
        dismissProgressDialog();
    }

    @CallSuper
    @Override
    public void onCompleted() {
        super.onCompleted();
        dismissProgressDialog();
    }

    /**
     * 显示Dialog
     */
    private void showProgressDialog() {
        mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
    }

    /**
     * 销毁Dialog
     */
    public void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
            // Nulling the handler makes repeated dismiss calls from error, completion and
            // unsubscribe no-ops.
            mProgressDialogHandler = null;
        }
    }
}
