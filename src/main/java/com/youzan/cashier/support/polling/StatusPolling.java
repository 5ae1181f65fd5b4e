/*
 * Builds a device's status-change stream, checked every intervalMillis, from one IntStatusPoller
 * shared by all subscribers.
 */
package com.youzan.cashier.support.polling;

import android.support.annotation.CheckResult;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.youzan.cashier.support.core.IDevice;

import rx.Observable;

public final class StatusPolling {
	@NonNull @CheckResult
	public static Observable<Integer> create(@NonNull IDevice device, @IntRange(from = 0) final long intervalMillis) {
		return Observable.create(new IntStatusPoller(device, intervalMillis));
	}
}
