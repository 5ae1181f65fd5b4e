package com.youzan.cashier.support.core;

import java.io.Serializable;

import rx.Observable;

/**
 * Common contract for devices; checkStatus is what the status poller reads.
 */
public interface IDevice extends Serializable {

    public Observable<Integer> checkStatus();

    public String getAddress();

    public String getDeviceName();

}
