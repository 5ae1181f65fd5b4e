/*
 * Subscribes upstream on RxJava 1's io scheduler and delivers items to later operators and
 * subscribers on the Android main thread.
 */
package com.youzan.mobile.remote.rxjava1;

import rx.Observable;

/**
 * 工作线程切换.
 *
 */@Deprecated
public class SchedulersRx1Transformer<T> implements Observable.Transformer<T, T> {

    @Override
    public Observable<T> call(Observable<T> tObservable) {
        return tObservable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
