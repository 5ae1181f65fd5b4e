/*
 * Sign-in, registration and shop creation all run inside this one screen. initView wires the two
 * buttons and listens to the app-wide bus. login checks the form and signs in, while onBusEvent
 * and closeHost move the split host between the form, the shop picker and the side panel. The bus
 * subscription and each sign-in go into one composite, which onDestroy ends.
 */
package com.youzan.meiye.account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.youzan.meiye.account.R;
import com.youzan.meiye.account.presenter.RegisterPresenter;
import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.event.EventMessage;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.event.RxEvent;
import com.youzan.meiye.ui.text.ToastUtil;
import com.youzan.mobile.account.model.OAuthToken;
import com.youzan.router.Router;
import com.youzan.router.annotation.Nav;
import com.youzan.splitfragment.activity.BaseSplitActivity;

import rx.Subscriber;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * The log-in screen: mobile and password signed in with the sign-on service, then the shop to work
 * in picked (and bound) beside the form, then the home screen. Registering and creating a first
 * shop run beside the form too, led by the account screens' bus events: 201 back to the form,
 * 202 registered, 203 the main businesses asked for, 204 one chosen, 205 a shop created.
 */
@Nav("//account/login")
public class LoginActivity extends BaseSplitActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText passwordInput;
    private View sideContainer;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected int getLayoutId() {
        return R.layout.account_login_activity;
    }

    @Override
    protected int getDetailContainerId() {
        return R.id.account_login_container;
    }

    @Override
    protected void initView() {
        phoneInput = (EditText) findViewById(R.id.account_login_phone);
        passwordInput = (EditText) findViewById(R.id.account_login_password);
        sideContainer = findViewById(R.id.account_login_side);
        findViewById(R.id.account_login_submit).setOnClickListener(this);
        findViewById(R.id.account_login_register).setOnClickListener(this);
        // The bus carries events from every module; onBusEvent picks out only the codes this
        // screen reacts to.
        subscriptions.add(RxBus.getInstance().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                onBusEvent(event);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.account_login_submit) {
            login();
        } else if (v.getId() == R.id.account_login_register) {
            showFragment(AccountRegisterFragment.class, null);
        }
    }

    private void login() {
        // The phone is trimmed but the password is taken as typed, so spaces in or around it
        // count.
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // The phone is checked first: with both fields empty only the phone toast shows and
        // nothing is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.phone_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(R.string.account_password_empty);
            return;
        }
        subscriptions.add(AccountManager.getInstance().getSessionRepository().signIn(phone, password)
                .subscribe(new Subscriber<OAuthToken>() {
                    @Override
                    public void onNext(OAuthToken token) {
                        // A token means the account is signed in but not yet bound to a shop; the
                        // picker binds one and then goes back, which lands in closeHost.
                        showFragment(DepartmentChoiceFragment.class, null);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(e.getMessage());
                    }
                }));
    }

    private void onBusEvent(Object event) {
        // Both event kinds carry a code; anything else maps to 0, which matches no branch and is
        // ignored.
        int code = event instanceof RxEvent ? ((RxEvent) event).code
                : event instanceof EventMessage ? ((EventMessage) event).type : 0;
        if (code == 201) {
            getSplitManager().show(null, null);
        } else if (code == RegisterPresenter.EVENT_REGISTERED || code == 205) {
            showFragment(DepartmentChoiceFragment.class, null);
        } else if (code == 203) {
            // The side container is made visible before the fragment is added into it; event 204
            // clears and hides it again.
            sideContainer.setVisibility(View.VISIBLE);
            addFragment(R.id.account_login_side, AccountShopBusinessFragment.class, null);
        } else if (code == 204) {
            getSplitManager().clearContainer(R.id.account_login_side);
            sideContainer.setVisibility(View.GONE);
        }
    }

    /** The picker went back: with a shop bound the account is in, and home opens. */
    @Override
    public void closeHost(Bundle result) {
        // Logged-in state as the account store reports it decides the route: home when true,
        // otherwise the same split call event 201 makes.
        if (AccountManager.getInstance().isLoggedIn()) {
            Bundle extras = getIntent().getExtras();
            // The launching intent's extras are forwarded to home, or an empty bundle when there
            // are none, so a caller's arguments survive the log-in.
            new Router.RouterBuilder(this).withExtras(extras != null ? extras : new Bundle()).build()
                    .open("//home/main");
            // Finishing removes the log-in screen, so going back from home does not return to the
            // form.
            finish();
        } else {
            getSplitManager().show(null, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Ending the composite before super stops the bus listener and any sign-in still in flight
        // from touching a destroyed activity's views.
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
