package com.youzan.meiye.base.event;

import android.content.Intent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class RxBus {
    /**
     * The serialized wrapper lets post be called from any thread; the publish subject gives
     * subscribers only events posted after they subscribe.
     */
    private final SerializedSubject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

    private RxBus() {
    }

    /**
     * Synchronizing is not needed for the holder idiom, whose class loading already creates the
     * single instance once.
     */
    public synchronized static RxBus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    @Deprecated
    public <T> Observable<T> observeOfClass(Class<T> clazz) {
        return subject.ofType(clazz)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only Event objects pass this filter; other posted types are dropped for this stream, and
     * delivery ends on the main thread.
     */
    public Observable<Event> observeEvents() {
        return subject.ofType(Event.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same pipeline as observeEvents, filtered to Intent objects instead.
     */
    public Observable<Intent> observeIntents() {
        return subject.ofType(Intent.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static class InstanceHolder {
        private static final RxBus INSTANCE = new RxBus();
    }
}
