package com.youzan.cashier.support.utils;

import rx.c_2;

public class RxUtils {

    /**
     * Subscribes on an io scheduler and observes on the Android main thread.
     */
    public static final class IoMainTransformer<T> implements c_2.c<T, T> {

        @Override
        public c_2<T> call(c_2<T> observable) {
            return observable
                .b(rx.e.a_2.d())
                .a(rx.a.b.a_2.a());
        }
    }
}
