package com.youzan.cashier.support.core;

import rx.c_2;

/**
 * Sends raw printer bytes and reports completion through the returned observable.
 */
public interface PrintSender {
    c_2<Object> send(byte[] bytes);
}
