/*
 * Process-wide event bus for scanner input, held by the single enum constant. Key presses and
 * keyboard connection events are posted into one serialized relay, and results() and the key-event
 * streams select events from it by type. toObservable turns each RxJava 2 chain into an RxJava 1
 * Observable through FlowableV2ToObservableV1. Because the relay is a PublishRelay, a subscriber
 * gets only the events posted after it subscribes.
 */
package com.youzan.scanner.barcodereader;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.jakewharton.rxrelay2.PublishRelay;
import com.youzan.scanner.barcodereader.operator.TimeoutBuffer;

import io.reactivex.BackpressureStrategy;
import io.reactivex.annotations.SchedulerSupport;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public enum ScannerHandler {

    instance;

    /**
     * toSerialized lets posts from different threads reach subscribers one at a time.
     */
    private final com.jakewharton.rxrelay2.Relay<Object> relay = PublishRelay.create()
            .toSerialized();

    public static void postKeyEvent(int keyCode, KeyEvent event) {

        // Only key-down events are posted; their text is left null and is filled in later by
        // keyEvents().
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            instance.post(new ScanKeyEvent(keyCode, event));
        }
    }

    public static boolean handleKeyEvent(KeyEvent event) {
        if (event != null) {
            // Only key-downs with a hardware scan code above 0 are considered. Such an event is
            // posted with its mapped text, and true marks it as consumed, when it maps to text or
            // is Enter; otherwise false leaves it to normal dispatch.
            if (event.getScanCode() > 0
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.e("XQ-SCANNER-RESULT-DI", "code" + event.getKeyCode() + " name:" + KeyEvent.keyCodeToString(event.getKeyCode()) + " action:" + event.getAction() + " UnicodeChar:" + (char) event.getUnicodeChar());
                String scannedText = KeyCharMapper.keyEventToText(event);
                if (scannedText != null || KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    ScanKeyEvent scanEvent = new ScanKeyEvent(event.getKeyCode(), event);
                    scanEvent.text = scannedText;
                    instance.post(scanEvent);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Package-private entry point for connection events, which results() then delivers.
     */
    static void postResult(KeyboardConnectionEvent scanResult) {
        instance.post(scanResult);
    }

    public void post(Object o) {
        relay.accept(o);
    }

    public static Observable<KeyboardConnectionEvent> results() {
        // Connection events are delayed 350 ms on the main thread before delivery, and null events
        // are dropped after the delay.
        return toObservable(instance.relay
                .ofType(KeyboardConnectionEvent.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .delay(350, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Predicate<KeyboardConnectionEvent>() {
                    @Override
                    public boolean test(KeyboardConnectionEvent scanResult) throws Exception {
                        return scanResult != null;
                    }
                }));
    }

    /**
     * Shared source for both public key streams: it subscribes on the io scheduler, fills in any
     * missing text, and keeps only events that have text or carry the Enter key code.
     */
    private static Observable<ScanKeyEvent> keyEvents() {
        return toObservable(instance.relay
                .ofType(ScanKeyEvent.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(new Predicate<ScanKeyEvent>() {
                    @Override
                    public boolean test(ScanKeyEvent scanEvent) throws Exception {
                        return scanEvent != null;
                    }
                })
                .map(new io.reactivex.functions.Function<ScanKeyEvent, ScanKeyEvent>() {
                    @Override
                    public ScanKeyEvent apply(ScanKeyEvent scanEvent) throws Exception {
                        // The mapped text is written onto the posted event object itself.
                        if (scanEvent.text == null) {
                            scanEvent.text = KeyCharMapper.keyEventToText(scanEvent.keyEvent);
                        }
                        return scanEvent;
                    }
                })
                .filter(new Predicate<ScanKeyEvent>() {
                    @Override
                    public boolean test(ScanKeyEvent scanEvent) throws Exception {

                        // Don't filter enter, text is also null for it
                        return scanEvent.text != null || KeyEvent.KEYCODE_ENTER == scanEvent.keyCode;
                    }
                }));
    }

    public static Observable<ScanKeyEvent> observeKeyEvents() {
        return keyEvents().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Same as textAfterTimeout with a timeout of one second.
     */
    public static Observable<String> textAfterDefaultTimeout() {
        return textAfterTimeout(1, TimeUnit.SECONDS);
    }

    /**
     * Groups key events with TimeoutBuffer using the given timeout and a predicate that is false
     * only for Enter key events, then joins the texts in each emitted list into one string.
     * throttleFirst drops any string that follows an emitted one within the same timeout, and the
     * strings arrive on the main thread.
     */
    public static Observable<String> textAfterTimeout(long timeout, TimeUnit timeUnit) {
        return keyEvents()
                .lift(new TimeoutBuffer(timeout, timeUnit, new Func1<ScanKeyEvent, Boolean>() {
                    @Override
                    public Boolean call(ScanKeyEvent event) {
                        return !KeyCharMapper.isEnterKey(event.keyEvent);
                    }
                }, rx.schedulers.Schedulers.computation()))
                .map(new Func1<List<ScanKeyEvent>, String>() {
                    @Override
                    public String call(List<ScanKeyEvent> events) {
                        // A null or empty list becomes an empty string.
                        if (events == null || events.isEmpty()) {
                            return "";
                        }
                        StringBuilder builder = new StringBuilder(events.size());

                        for (ScanKeyEvent scanEvent : events) {
                            builder.append(scanEvent.text);
                        }
                        return builder.toString();
                    }
                })
                .throttleFirst(timeout, timeUnit)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public void init(Context context) {
        KeyboardConnectionMonitor.init(context);
    }

    @SchedulerSupport(SchedulerSupport.NONE)
    public static <T> Observable<T> toObservable(io.reactivex.ObservableSource<T> source) {
        // BUFFER backpressure keeps every event in memory while the v1 subscriber has not
        // requested more, so no event is dropped.
        return Observable.create(
                new FlowableV2ToObservableV1<T>(
                        io.reactivex.Observable.wrap(source)
                                .toFlowable(BackpressureStrategy.BUFFER))
        );
    }
}
