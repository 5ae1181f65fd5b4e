/*
 * Polls a device's checkStatus and passes a status on only when it differs from the last one; two
 * nulls count as equal.
 */
package com.youzan.cashier.support.polling;

import com.youzan.cashier.support.core.IDevice;

import rx.Observable;

final class IntStatusPoller extends PollingOnSubscribe<Integer> {

	public IntStatusPoller(IDevice device, long intervalMillis) {
		super(device, intervalMillis);
	}

	@Override protected Observable<Integer> getSource() {
		return device.checkStatus();
	}

	@Override protected boolean isSameValue(Integer last, Integer current) {
		if (last != null) {
			return current != null && last.equals(current);
		} else {
			return current == null;
		}
	}
}
