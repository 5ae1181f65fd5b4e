/*
 * Marker type adding nothing to IDevice; BTPrinter implements it.
 */
package com.youzan.cashier.support.core;

public interface IMoneyBox extends IDevice {

}
