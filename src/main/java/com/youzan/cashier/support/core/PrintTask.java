package com.youzan.cashier.support.core;

import rx.c_2;

/**
 * A print job that can say whether the current device supports it, build its work as an
 * observable, and be reset.
 */
public interface PrintTask {

    boolean isSupported();
    c_2<?> createTask();

    void reset();
}
