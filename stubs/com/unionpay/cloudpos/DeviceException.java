package com.unionpay.cloudpos;

/**
 * Stand-in for the UnionPay CloudPOS SDK (device API of cloud POS terminals), which can't be had
 * here: a refused device call with its code (-1 general, -2 not supported, -6 no permission, -7
 * bad argument).
 */
public class DeviceException extends Exception {
    private final int code;

    public DeviceException(int code) {
        super("device error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
