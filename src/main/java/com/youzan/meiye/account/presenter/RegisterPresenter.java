/*
 * Two registration routes meet in signIn. The SMS route passes the session repository's sign-in
 * observable as it is. The password route posts a sign-up form and maps the response to its token,
 * storing the token on the way. signIn clears the view's errors, shows loading, and posts
 * EVENT_REGISTERED with the token on the RxBus for each token it gets. Loading ends on completion
 * or on error. Every call sits in one composite that detach clears.
 */
package com.youzan.meiye.account.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.account.R;
import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.model.AccountInfo;
import com.youzan.meiye.accountapi.store.AccountStore;
import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.event.RxEvent;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.base.utils.crypto.PasswordCipher;
import com.youzan.meiye.ui.text.ToastUtil;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.OAuthToken;
import com.youzan.mobile.account.remote.response.SignUpResponse;
import com.youzan.mobile.account.remote.service.AccountApi;
import com.youzan.mobile.remote.RemoteServiceFactory;
import com.youzan.mobile.remote.rxjava1.ResponseRx1Transformer;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Registers an account: by mobile and SMS code (the sign-on service signs the number in, making
 * the account when it is new), or by nickname and password. Either way the new account is signed
 * in as a password sign-in leaves it, and {@link #EVENT_REGISTERED} goes out on the bus so the
 * screen around can go on to the shops. A refusal shows the back end's message.
 */
public class RegisterPresenter implements IPresenter {

    /** Posted as an RxEvent code once the account is registered and signed in. */
    public static final int EVENT_REGISTERED = 202;

    public interface View extends IView {

        void resetErrors();

        void onLoading(boolean isPullToRefresh);

        void onVerifyCodeSent();
    }

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private View view;

    @Override
    public void attach(@NonNull IView view) {
        // The cast throws for any view that is not a RegisterPresenter.View.
        this.view = (View) view;
    }

    @Override
    public void detach() {
        // Unsubscribes pending calls, so no event or view callback follows for them.
        subscriptions.clear();
        view = null;
    }

    public void requestVerifyCode(String phone) {
        subscriptions.add(AccountManager.getInstance().getAuthRepository().sendCaptcha(phone)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean sent) {
                        ToastUtil.show(R.string.account_verify_code_sent);
                        if (view != null) {
                            view.onVerifyCodeSent();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure shows only the message; the view is not told, so any code-sent
                        // state stays as it was.
                        ToastUtil.show(e.getMessage());
                    }
                }));
    }

    public void register(String phone, String verifyCode) {
        // The SMS route stores nothing here; keeping the signed-in state is left to the session
        // repository.
        signIn(AccountManager.getInstance().getSessionRepository().signInByCaptcha(phone, verifyCode));
    }

    public void register(final String phone, String password, String verifyCode, String nickName) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // The form carries the password only in its PasswordCipher-encrypted form.
        params.put("password", PasswordCipher.encrypt(password));
        params.put("captcha", verifyCode);
        params.put("nick_name", nickName);
        // Every number is sent with country code +86.
        params.put("country_code", "+86");
        // The response passes through ResponseRx1Transformer, built with the app context, before
        // map turns it into the token.
        signIn(RemoteServiceFactory.create(AccountApi.class).signUp(params)
                .compose(new ResponseRx1Transformer<SignUpResponse>(AppHolder.getInstance().getContext()))
                .map(new Func1<SignUpResponse, OAuthToken>() {
                    @Override
                    public OAuthToken call(SignUpResponse response) {
                        // map runs before signIn's onNext, so the token is already stored when
                        // EVENT_REGISTERED goes out.
                        keepToken(response.response, phone);
                        return response.response;
                    }
                }));
    }

    /** The account signed up is signed in as a password sign-in leaves it. */
    private static void keepToken(OAuthToken token, String phone) {
        // The token is filed under the phone number in the ZanAccount token store.
        ZanAccount.getInstance().getTokenStore().saveTokenForUser(token, phone);
        AccountStore store = AccountManager.getInstance().getStore();
        // The store gets the token as its sign-in model, and an AccountInfo that holds only the
        // phone as the account.
        store.setSignInModel(token);
        AccountInfo info = new AccountInfo();
        info.setAccount(phone);
        store.setAccountInfo(info);
    }

    private void signIn(Observable<OAuthToken> call) {
        // With no view attached, the call still runs; only the view updates are skipped.
        if (view != null) {
            view.resetErrors();
            view.onLoading(true);
        }
        subscriptions.add(call.subscribe(new Subscriber<OAuthToken>() {
            @Override
            public void onNext(OAuthToken token) {
                // The event carries the token as its payload and needs no view.
                RxBus.getInstance().post(new RxEvent(EVENT_REGISTERED, token));
            }

            @Override
            public void onCompleted() {
                if (view != null) {
                    view.onLoading(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Loading ends on failure as well, and the back end's message is shown as a toast.
                if (view != null) {
                    view.onLoading(false);
                }
                ToastUtil.show(e.getMessage());
            }
        }));
    }
}
