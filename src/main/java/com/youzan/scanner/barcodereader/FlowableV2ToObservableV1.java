/*
 * Adapts an RxJava 2 Publisher into an RxJava 1 OnSubscribe so that v2 streams can be used as an
 * rx.Observable. Each v1 subscriber gets a SourceSubscriber that is at once the v2 subscriber, the
 * v1 Producer and the v1 Subscription. This lets v1 requests and unsubscription reach the v2
 * upstream, and v2 signals reach the v1 subscriber.
 */
package com.youzan.scanner.barcodereader;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Publisher;

import rx.Observable;
import rx.Producer;

final class FlowableV2ToObservableV1<T> implements Observable.OnSubscribe {

    private final Publisher<T> source;

    FlowableV2ToObservableV1(Publisher<T> source) {
        this.source = source;
    }

    @Override
    public void call(Object t) {
        this.subscribeActual((rx.Subscriber) t);
    }

    public void subscribeActual(rx.Subscriber<? super T> s) {
        // The bridge is registered for unsubscription and as the producer before the source is
        // subscribed, so a request or unsubscribe that comes early is held and applied once the
        // upstream Subscription arrives.
        FlowableV2ToObservableV1.SourceSubscriber<T> parent = new FlowableV2ToObservableV1.SourceSubscriber(s);
        s.add(parent);
        s.setProducer(parent);
        this.source.subscribe(parent);
    }

    /**
     * The AtomicReference slot holds the upstream Subscription, or SubscriptionHelper.CANCELLED
     * after unsubscribe; requested adds up any demand that arrives before that Subscription.
     */
    static final class SourceSubscriber<T> extends AtomicReference<org.reactivestreams.Subscription>
            implements FlowableSubscriber<T>, Producer, rx.Subscription {

        /**
         * Needed because AtomicReference is Serializable.
         */
        private static final long serialVersionUID = -6567012932544037069L;

        final rx.Subscriber<? super T> downstream;

        final AtomicLong requested;

        SourceSubscriber(rx.Subscriber<? super T> downstream) {
            this.downstream = downstream;
            this.requested = new AtomicLong();
        }

        @Override
        public void request(long n) {
            // A request of zero is ignored.
            if (n != 0L) {
                SubscriptionHelper.deferredRequest(this, this.requested, n);
            }
        }

        @Override
        public void unsubscribe() {
            SubscriptionHelper.cancel(this);
        }

        @Override
        public boolean isUnsubscribed() {
            return SubscriptionHelper.CANCELLED == get();

        }

        @Override
        public void onSubscribe(org.reactivestreams.Subscription s) {
            SubscriptionHelper.deferredSetOnce(this, this.requested, s);
        }

        @Override
        public void onNext(T t) {
            this.downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            this.downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // v2's onComplete maps to v1's onCompleted, which has a different name.
            this.downstream.onCompleted();
        }
    }
}
