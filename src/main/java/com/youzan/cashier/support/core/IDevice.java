package com.youzan.cashier.support.core;

import android.os.Build;

import java.io.Serializable;

import rx.Observable;

/**
 * Common contract for devices; checkStatus is what the status poller reads.
 * <p>
 * The device families of this library name the same three things differently: the status
 * (checkStatus, queryStatus or observeStatus: 0 ready, 1 not connected, 2 out of paper, -1 error),
 * the address (getAddress, getSerialNumber or getDeviceId) and the name (getDeviceName, getName or
 * getDisplayName). A device implements the names of its family; the others hand on to them.
 */
public interface IDevice extends Serializable {

    public default Observable<Integer> checkStatus() {
        return queryStatus();
    }

    public default String getAddress() {
        return getSerialNumber();
    }

    public default String getDeviceName() {
        return getName();
    }

    default Observable<Integer> queryStatus() {
        return observeStatus();
    }

    default Observable<Integer> observeStatus() {
        return Observable.error(new DeviceException(3, "status not supported"));
    }

    default String getSerialNumber() {
        return getDeviceId();
    }

    default String getDeviceId() {
        return Build.SERIAL;
    }

    default String getName() {
        return getDisplayName();
    }

    default String getDisplayName() {
        return getClass().getSimpleName();
    }

}
