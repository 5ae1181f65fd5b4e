package com.youzan.cashier.support.core;

import rx.Observable;

/**
 * A link to a device that is opened and closed by hand: connect emits once the device can be
 * used, or fails with a DeviceException.
 */
public interface IConnection {

    /**
     * The emitted value's type is left open, so callers can only wait for it, not read it.
     */
    Observable<?> connect();

    boolean isConnected();

    void disconnect();
}
