/*
 * Declares one operation that hands a byte array to a sender and returns an Rx Observable.
 */
package com.youzan.cashier.support.core;

import rx.Observable;

public interface PrintSender {
    Observable<Object> send(byte[] bytes);
}
