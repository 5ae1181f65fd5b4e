package com.youzan.mobile.remote.rxjava2;

import io.reactivex.k;
import io.reactivex.p;
import io.reactivex.q;

/**
 * 工作线程切换.
 */
public class SchedulersRx2Transformer<T> implements q<T, T> {

    @Override
    public p<T> a(k<T> tObservable) {
        // Subscribes on a background scheduler and delivers results on the Android main thread.
        return tObservable
                .subscribeOn(io.reactivex.e.a_2.b())
                .observeOn(io.reactivex.a.b.a_2.a());
    }
}
