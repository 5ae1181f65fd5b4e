/*
 * Declares no members of its own; cashier devices are typed by this interface on top of IDevice.
 */
package com.youzan.cashier.support.core;

public interface ICashier extends IDevice {
}
