package com.youzan.mobile.remote;

import rx.Subscription;

/**
 * Bridges RxJava 1 streams to RxJava 2: values, error and completion pass through; disposing
 * the RxJava 2 side unsubscribes the RxJava 1 source. A null value (not allowed in RxJava 2)
 * ends the stream with an error.
 */
public final class RxAdapter {

    private RxAdapter() {
    }

    public static <T> io.reactivex.Observable<T> toRx2(rx.Observable<T> source) {
        return io.reactivex.Observable.create(emitter -> {
            // Each RxJava 2 subscriber gets its own RxJava 1 subscription, made when it
            // subscribes.
            Subscription subscription = source.subscribe(value -> {
                if (value == null) {
                    emitter.onError(new NullPointerException("null value from RxJava 1 source"));
                } else {
                    emitter.onNext(value);
                }
            }, emitter::onError, emitter::onComplete);
            // Set after subscribe returns, so a source that finishes synchronously has already
            // emitted everything by then.
            emitter.setCancellable(subscription::unsubscribe);
        });
    }
}
