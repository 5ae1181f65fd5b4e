package com.youzan.mobile.remote.rxjava1;

import rx.c_2;

/**
 * 工作线程切换.
 *
 */@Deprecated
public class SchedulersRx1Transformer<T> implements c_2.c<T, T> {

    @Override
    public c_2<T> call(c_2<T> tObservable) {
        // Subscribes on a background scheduler and delivers results on the Android main thread.
        return tObservable
                .b(rx.e.a_2.d())
                .a(rx.a.b.a_2.a());
    }
}
