/*
 * RxJava Subscriber that converts every Throwable into a NetException for the abstract
 * onError(NetException). JSON parse errors become code 1101. Connect, unknown-host and SSL
 * failures become NetSubscriber.CODE_NETWORK_ERROR with an empty message. Anything else becomes
 * code -1 carrying toString. A NetException is first offered to the policy-driven login and
 * forced-update broadcasts, unless mSkipCheck is set.
 */
package com.youzan.mobile.zannet.subscriber;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.CallSuper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.youzan.mobile.zannet.NetServiceFactory;
import com.youzan.mobile.zannet.exception.NetException;

import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import rx.Subscriber;

/**
 * 负责处理服务器返回的错误
 */
public abstract class ErrorSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "NetError";
    /**
     * Set by subclass constructors. When true, a NetException goes straight to onError without the
     * policy broadcasts.
     */
    protected boolean mSkipCheck = false;

    @CallSuper
    @Override
    public final void onError(Throwable e) {
        try {
            Log.e(TAG, e.getMessage(), e);
            if (e instanceof NetException) {
                NetException netException = (NetException) e;
                // 自定义业务逻辑的 error
                if (mSkipCheck || !tryLogin(netException) && !tryMustUpdate(netException))
                    onError((NetException) e);
            } else if (e instanceof MalformedJsonException || e instanceof JsonSyntaxException) {
                // 服务器吐了个奇怪的字符
                onError(new NetException("服务器开了个小差", 1101));
            } else if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof SSLException) {
                // 网络故障
                onError(new NetException("", NetSubscriber.CODE_NETWORK_ERROR));
            } else {
                onError(new NetException(e.toString(), -1));
            }
        } catch (Throwable throwable) {
            // Swallows any failure inside the handlers so nothing escapes onError.
            throwable.printStackTrace();
        }
    }

    @Override
    public void onCompleted() {

    }

    public abstract void onError(NetException e);

    private boolean tryLogin(NetException e) {
        Context context = NetServiceFactory.getInstance().getContext();
        // Without an application context from NetServiceFactory, no broadcast is sent and the
        // error falls through to onError.
        if (context == null) return false;
        if (isAuthInvalid(e.code)) {
            Intent loginIntent = new Intent();
            loginIntent.setAction("com.youzan.mobile.zannet.AUTH_FAIL");
            loginIntent.putExtra("ARGS_LOGOUT_MESSAGE", e.getMessage());
            loginIntent.setPackage(context.getPackageName());
            // The auth failure uses a normal broadcast limited to this app's package by
            // setPackage, whereas the forced update uses LocalBroadcastManager.
            context.sendBroadcast(loginIntent);
            return true;
        } else return false;
    }

    private boolean tryMustUpdate(NetException e) {
        Context context = NetServiceFactory.getInstance().getContext();
        if (context == null) return false;
        if (isMustUpdate(e.code)) {
            Intent msgIntent = new Intent();
            msgIntent.setAction("com.youzan.mobile.zannet.MUST_UPDATE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
            return true;
        } else return false;
    }

    private boolean isAuthInvalid(int code) {
        return PolicyHolder.getPolicy().isAuthFailure(code);
    }

    private boolean isMustUpdate(int code) {
        return PolicyHolder.getPolicy().isMustUpdate(code);
    }
}
