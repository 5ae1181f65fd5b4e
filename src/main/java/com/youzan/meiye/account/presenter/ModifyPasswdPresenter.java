/*
 * Drives a password change. changePassword turns the view's loading state on, subscribes to the
 * session repository's change call, and keeps the subscription so that detach can drop it. Each
 * callback checks the view for null, because detach may run before the call ends. The view hears
 * of success only when the result is true; a false result just ends loading, with no message.
 */
package com.youzan.meiye.account.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.ui.text.ToastUtil;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Changes the signed-in account's password on the back end; a refusal shows the back end's
 * message.
 */
public class ModifyPasswdPresenter implements IPresenter {

    public interface ModifyPasswdView extends IView {

        void onLoadingChanged(boolean loading);

        void onModifySuccess();
    }

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ModifyPasswdView view;

    @Override
    public void attach(@NonNull IView view) {
        // The cast throws for any view that is not a ModifyPasswdView.
        this.view = (ModifyPasswdView) view;
    }

    @Override
    public void detach() {
        // clear unsubscribes pending calls but leaves the composite usable after a later attach.
        subscriptions.clear();
        view = null;
    }

    public void changePassword(String oldPassword, String newPassword) {
        // This call is not null-checked, so changePassword must be called while a view is
        // attached.
        view.onLoadingChanged(true);
        subscriptions.add(AccountManager.getInstance().getSessionRepository()
                .changePassword(oldPassword, newPassword)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean changed) {
                        // A false or null result is ignored here; onCompleted still turns loading
                        // off.
                        if (view != null && Boolean.TRUE.equals(changed)) {
                            view.onModifySuccess();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.onLoadingChanged(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onLoadingChanged(false);
                        }
                        // The toast needs no view, so it is shown even after detach.
                        ToastUtil.show(e.getMessage());
                    }
                }));
    }
}
