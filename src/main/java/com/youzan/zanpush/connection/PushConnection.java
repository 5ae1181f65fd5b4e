package com.youzan.zanpush.connection;

import android.content.Context;

import rx.Observable;
import rx.subjects.ReplaySubject;

/**
 * One vendor push channel. connect() starts its registration and emits the token once the vendor
 * hands it over (setToken(..).notifyToken(..) from its receiver), or fails with onRegisterFailed().
 */
public abstract class PushConnection {
    protected String token;
    private ReplaySubject<String> tokenSubject;

    /** Starts the vendor's registration. */
    protected abstract void onConnect(Context context);

    /** Stops the vendor's push. */
    protected abstract void onRelease(Context context);

    /**
     * Each call makes a fresh subject and replaces the previous one, so an earlier connect() gets
     * no further token or error.
     */
    public Observable<String> connect(Context context) {
        ReplaySubject<String> subject = ReplaySubject.create();
        synchronized (this) {
            // The subject is set before onConnect(), so a token or failure reported during
            // onConnect() itself still reaches it. The replay keeps that value until the caller
            // subscribes.
            tokenSubject = subject;
        }
        onConnect(context);
        // take(1) completes after the first token; later notifyToken() calls reach later
        // subscribers only through the replay.
        return subject.take(1);
    }

    public void release(Context context) {
        synchronized (this) {
            // The subject is dropped first, so vendor callbacks that arrive after release() emit
            // nothing.
            tokenSubject = null;
        }
        token = null;
        onRelease(context);
    }

    public PushConnection setToken(String token) {
        this.token = token;
        return this;
    }

    public String getToken(Context context) {
        return token;
    }

    public void notifyToken(Context context) {
        // The field is read once, so a concurrent release() can't null it between the check and
        // the call.
        ReplaySubject<String> subject = tokenSubject;
        if (subject != null) subject.onNext(token);
    }

    public void onRegisterFailed(String reason) {
        ReplaySubject<String> subject = tokenSubject;
        // Once errored, the subject ignores any later token.
        if (subject != null) subject.onError(new Exception(reason));
    }
}
