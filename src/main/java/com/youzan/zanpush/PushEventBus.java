package com.youzan.zanpush;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Events of the push SDK (PushTokenEvent) for whoever listens at the time they are posted.
 */
public class PushEventBus {
    /**
     * A PublishSubject replays nothing, so subscribe before the event is posted. Serializing keeps
     * posts from several threads from overlapping.
     */
    private static final Subject<Object, Object> BUS = new SerializedSubject<>(PublishSubject.create());

    public static void post(Object event) {
        BUS.onNext(event);
    }

    public static <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType also passes subclasses of eventType.
        return BUS.ofType(eventType);
    }
}
