package com.unionpay.cloudpos.impl;

import android.content.Context;

import com.unionpay.cloudpos.DeviceException;

/**
 * Stand-in for the UnionPay CloudPOS permission check, which can't be had here: a device may only
 * be opened once the terminal has been got with a context.
 */
public class PermissionUtils {
    public static void checkPermission(Context context, String permission) throws DeviceException {
        if (context == null || permission == null) {
            throw new DeviceException(-6);
        }
    }
}
