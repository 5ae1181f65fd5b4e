/*
 * An RxJava 1 operator that groups a stream into lists, each ended either by an item the predicate
 * rejects or by a quiet period. Each kept item cancels the pending timer, joins the buffer and
 * schedules a new flush. Each rejected item hands the current buffer downstream, even an empty
 * one. A generation counter lets a timer that fires late see that its buffer was already closed,
 * so it does nothing.
 */
package com.youzan.scanner.barcodereader.operator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * Collects items into lists: an item the predicate accepts goes into the buffer, an item it
 * refuses (the end mark, e.g. Enter) closes the buffer without being added, and a buffer that
 * got nothing new for the timeout is closed as well (only when it holds items).
 */
public class TimeoutBuffer<T> implements Observable.Operator<List<T>, T> {
    private final long timeout;
    private final TimeUnit unit;
    private final Func1<T, Boolean> keep;
    private final Scheduler scheduler;

    public TimeoutBuffer(long timeout, TimeUnit unit, Func1<T, Boolean> keep, Scheduler scheduler) {
        this.timeout = timeout;
        this.unit = unit;
        this.keep = keep;
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super List<T>> child) {
        // The worker is added to the child, so unsubscribing the child also cancels any pending
        // flush.
        final Scheduler.Worker worker = scheduler.createWorker();
        child.add(worker);
        return new Subscriber<T>(child) {
            private List<T> buffer = new ArrayList<>();
            private Subscription pending;
            // Incremented by each kept item and each close through a rejected item or completion.
            // A scheduled flush acts only if the value it captured still matches.
            private long generation;

            @Override
            public void onNext(T item) {
                List<T> closed = null;
                synchronized (this) {
                    if (pending != null) {
                        pending.unsubscribe();
                        pending = null;
                    }
                    if (Boolean.TRUE.equals(keep.call(item))) {
                        buffer.add(item);
                        final long mine = ++generation;
                        pending = worker.schedule(new Action0() {
                            @Override
                            public void call() {
                                flushAfterTimeout(mine);
                            }
                        }, timeout, unit);
                    } else {
                        // The rejected item itself is dropped. An end mark arriving just after a
                        // timeout flush emits an empty list.
                        closed = buffer;
                        buffer = new ArrayList<>();
                        generation++;
                    }
                }
                // Emission happens outside the lock, so downstream work does not block the timer
                // thread or the next onNext.
                if (closed != null) {
                    child.onNext(closed);
                }
            }

            private void flushAfterTimeout(long mine) {
                List<T> closed;
                synchronized (this) {
                    // Example: a timeout of 50ms, with item a arriving at 0ms and item b at 20ms.
                    // a's timer is unsubscribed, and even if it already ran, its captured
                    // generation 1 no longer equals 2. Only b's timer flushes [a, b].
                    if (mine != generation || buffer.isEmpty()) {
                        return;
                    }
                    closed = buffer;
                    buffer = new ArrayList<>();
                    pending = null;
                }
                child.onNext(closed);
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onCompleted() {
                List<T> rest;
                synchronized (this) {
                    rest = buffer;
                    buffer = new ArrayList<>();
                    generation++;
                }
                // Leftover items are emitted before completion, but an empty leftover is not.
                if (!rest.isEmpty()) {
                    child.onNext(rest);
                }
                child.onCompleted();
            }
        };
    }
}
