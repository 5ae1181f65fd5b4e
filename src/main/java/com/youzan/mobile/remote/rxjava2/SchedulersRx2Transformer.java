/*
 * Runs upstream subscription work on RxJava 2's io scheduler and delivers emissions, including
 * errors, to later operators and subscribers on the Android main thread.
 */
package com.youzan.mobile.remote.rxjava2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 工作线程切换.
 */
public class SchedulersRx2Transformer<T> implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable<T> tObservable) {
        return tObservable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
