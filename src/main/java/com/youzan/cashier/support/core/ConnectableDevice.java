package com.youzan.cashier.support.core;

/**
 * A device that the user connects and disconnects (built-in printers and scales that hold a port
 * or a service open).
 */
public interface ConnectableDevice extends IDevice, IConnection {
}
