/*
 * Process-wide event bus: producers call post and listeners subscribe through observe for one
 * event class, as the upload code does with ProgressEvent.
 */
package com.youzan.mobile.zanuploader.upload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

final class RxBus {
    private final Subject<Object, Object> bus;
    /**
     * volatile together with the second null check inside the lock makes the lazy creation happen
     * once across threads.
     */
    private static volatile RxBus instance;
    private final Map<Class<?>, Object> cache = new ConcurrentHashMap<>();

    public static RxBus getInstance(){
        if (instance == null) {
            synchronized (RxBus.class){
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public RxBus(){
        // SerializedSubject lets post be called from several threads at once; PublishSubject
        // delivers only the events posted after a listener subscribes.
        this.bus = new SerializedSubject<>(PublishSubject.create());
    }

    public void post(Object o){
        bus.onNext(o);
    }

    public<T> Observable<T> observe(Class<T> eventType){
        // ofType filters and casts, so listeners see only instances of eventType or its
        // subclasses.
        return bus.ofType(eventType);
    }
}
