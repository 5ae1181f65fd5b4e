/*
 * Process-wide event bus around one serialized publish subject, created lazily by the holder
 * class. post pushes any object to the current subscribers, and a subscriber sees nothing that was
 * posted before it subscribed. The typed observe methods filter by class with ofType, which also
 * lets subclass instances through. Every variant delivers on the Android main thread.
 */
package com.youzan.meiye.base.event;

import android.content.Intent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class RxBus {
    /**
     * Serializing the subject lets post be called from several threads at once without breaking
     * the one-at-a-time onNext rule.
     */
    private final SerializedSubject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

    private RxBus() {
    }

    public synchronized static RxBus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The same single bus, under the name some screens use.
     */
    public static RxBus getDefault() {
        return getInstance();
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public void postIntent(Intent intent) {
        post(intent);
    }

    /**
     * Every posted object, typed as the subscriber asks: a subscriber that casts to one type fails
     * on any other type posted while it listens. Delivery ends on the main thread.
     */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> toObservable() {
        // subscribeOn only moves the act of subscribing to the io pool, because items are emitted
        // on whichever thread calls post.
        return (Observable<T>) subject
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only objects of the class, delivered on the main thread.
     */
    public <T> Observable<T> toObservable(Class<T> clazz) {
        // Objects that are not instances of clazz are dropped silently, not reported as errors.
        return subject.ofType(clazz)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Observable<T> observe(Class<T> clazz) {
        return toObservable(clazz);
    }

    public Observable<RxEvent> toEventObservable() {
        return toObservable(RxEvent.class);
    }

    public Observable<Intent> toIntentObservable() {
        return observeIntents();
    }

    @Deprecated
    public <T> Observable<T> observeOfClass(Class<T> clazz) {
        return subject.ofType(clazz)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Event> observeEvents() {
        return subject.ofType(Event.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Intent> observeIntents() {
        return subject.ofType(Intent.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The JVM creates INSTANCE on first access to this class, which makes creation lazy and
     * thread-safe.
     */
    private static class InstanceHolder {
        private static final RxBus INSTANCE = new RxBus();
    }
}
