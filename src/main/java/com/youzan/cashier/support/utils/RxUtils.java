package com.youzan.cashier.support.utils;

import rx.Observable;

public class RxUtils {

    /**
     * Subscribes on an io scheduler and observes on the Android main thread.
     */
    public static final class IoMainTransformer<T> implements Observable.Transformer<T, T> {

        @Override
        public Observable<T> call(Observable<T> observable) {
            return observable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        }
    }

    /**
     * The same for device and back-end calls: work on an io scheduler, results on the main
     * thread.
     */
    public static final class SchedulerTransformer<T> implements Observable.Transformer<T, T> {

        private final IoMainTransformer<T> ioMain = new IoMainTransformer<>();

        @Override
        public Observable<T> call(Observable<T> observable) {
            return ioMain.call(observable);
        }
    }
}
