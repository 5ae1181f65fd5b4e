/*
 * Declares a print job that reports whether it is supported, builds its work as an Rx Observable
 * and can be reset.
 */
package com.youzan.cashier.support.core;

import rx.Observable;

public interface PrintTask {

    boolean isSupported();
    Observable<?> createTask();

    void reset();
}
