/*
 * Runs the network observable first and reads the cache observable only if the network errors.
 * Each network value is stored and passed on, and when the network completes the last stored value
 * is handed to writer before completion is passed on. On a network error a ForwardingSubscriber
 * subscribes to the cache and relays its value and completion, but it reports the original network
 * error in place of any cache error. When the network succeeds, the cache is not read at all.
 */
package com.youzan.mobile.zannet.subscribe;

import rx.Observable;
import rx.Subscriber;

/**
 * 缓存<-->网络 读写调度
 * writer会读取并更新cache.value,同已会将这个值onNext下发
 */
class CacheNetworkSubscribe<T> implements Observable.OnSubscribe<T> {
    /**
     * The fallback source. The network CacheSource below also stores the last network value, and
     * that value lives on this instance, so every subscription to it shares the value.
     */
    private CacheSource<T> cache;
    private CacheSource<T> network;
    /**
     * May be null, in which case network values are forwarded but never written back.
     */
    private rx.functions.Action1<T> writer;

    CacheNetworkSubscribe(final Observable<T> cache, final Observable<T> network, final rx.functions.Action1<T> writer) {
        this.cache = new CacheSource<>(cache);
        this.network = new CacheSource<>(network);
        this.writer = writer;
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        subscribeTo(subscriber);
    }

    /**
     * Nothing is requested until this subscribe runs, and the cache is only subscribed later from
     * CacheWriteSubscriber.onError.
     */
    public void subscribeTo(Subscriber<? super T> subscriber) {
        //先网络请求,失败再读取缓存, 携带writer，将缓存onNext下发
        network.getSource().subscribe(this.new CacheWriteSubscriber<>(network, subscriber, writer));
    }

    /**
     * The type parameter T here shadows the outer class's T.
     */
    private class CacheSource<T> {
        Observable<T> source;
        T value;

        public CacheSource(Observable<T> source) {
            this.source = source;
        }

        public Observable<T> getSource() {
            return source;
        }


        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }


    private class CacheWriteSubscriber<T> extends Subscriber<T> {
        Subscriber<? super T> downstream;
        CacheSource<T> cache;
        rx.functions.Action1<T> writer;

        CacheWriteSubscriber(final CacheSource<T> cache, final Subscriber<? super T> target, final rx.functions.Action1<T> writer) {
            this.cache = cache;
            this.downstream = target;
            this.writer = writer;
        }

        @Override
        public void onCompleted() {
            //网络请求成功的话，就更新缓存，且下发值
            try {
                // The value is null if the network completed without emitting; the adapter's write
                // action skips null.
                if (writer != null) {
                    writer.call(cache.getValue());
                }
            } catch (Exception e) {
                // A failed write leaves the cache as it was; the fresh value was already sent, so
                // only completion is sent below.
            }


            // Every forward checks for unsubscription first, so a subscriber that left sees
            // nothing more.
            if (downstream != null && !downstream.isUnsubscribed()) {
                downstream.onCompleted();
            }
        }

        @Override
        public void onError(final Throwable e) {
            //网络请求失败时，再从缓存中读取值
            final ForwardingSubscriber<T> fallback = CacheNetworkSubscribe.this.new ForwardingSubscriber<>(downstream);
            // Kept so that a cache miss reports why the network failed rather than the cache's own
            // error.
            fallback.error = e;
            // The raw cast is needed because fallback's T is the inner class's parameter, not the
            // outer one that the cache source emits.
            CacheNetworkSubscribe.this.cache.getSource().subscribe((Subscriber) fallback);
        }

        @Override
        public void onNext(final T cacheResponse) {
            // Stored before forwarding so that onCompleted writes the latest network value.
            cache.setValue(cacheResponse);

            if (downstream != null && !downstream.isUnsubscribed()) {
                downstream.onNext(cacheResponse);
            }
        }
    }

    /**
     * 最终下发定义
     */
    private class ForwardingSubscriber<T> extends Subscriber<T> {
        /**
         * Receives the cached value or the stored network error; it never sees network values.
         */
        Subscriber<? super T> downstream;
        Throwable error;

        ForwardingSubscriber(final Subscriber<? super T> target) {
            this.downstream = target;
        }

        @Override
        public void onCompleted() {
            if (downstream != null && !downstream.isUnsubscribed()) {
                downstream.onCompleted();
            }

        }

        @Override
        public void onError(final Throwable e) {
            if (downstream != null && !downstream.isUnsubscribed()) {
                // The argument is ignored: when the adapter's cache misses it signals
                // onError(null), and the downstream receives the network error stored in error
                // instead.
                downstream.onError(error);
            }

        }

        @Override
        public void onNext(final T cacheResponse) {
            if (downstream != null && !downstream.isUnsubscribed()) {
                downstream.onNext(cacheResponse);
            }
        }
    }
}
