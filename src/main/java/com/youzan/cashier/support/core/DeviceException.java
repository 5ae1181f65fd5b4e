/*
 * Unchecked exception with an optional integer code; constructors without a code leave it at
 * Integer.MIN_VALUE, which getCode then returns.
 */
package com.youzan.cashier.support.core;

public class DeviceException extends RuntimeException {

	private int code = Integer.MIN_VALUE;

	public DeviceException(int code, String detailMessage) {
		super(detailMessage);
		this.code = code;
	}

	public DeviceException(int code, Throwable throwable) {
		super(throwable);
		this.code = code;
	}

	public DeviceException(String detailMessage) {
		super(detailMessage);
	}

	public DeviceException(Throwable throwable) {
		super(throwable);
	}

	public int getCode() {
		return code;
	}
}
