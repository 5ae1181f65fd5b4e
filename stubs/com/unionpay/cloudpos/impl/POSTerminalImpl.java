package com.unionpay.cloudpos.impl;

import android.content.Context;

import com.unionpay.cloudpos.POSTerminal;

/**
 * Stand-in for the UnionPay CloudPOS terminal implementation, which can't be had here. The
 * printer device is the SDK's own PrinterDeviceImpl, which the app carries in its sources; it is
 * looked up by name, as the SDK loads its devices.
 */
public class POSTerminalImpl extends POSTerminal {

    public static final String TAG = "CloudPOS";
    public static Context mContext;

    private static POSTerminalImpl instance;

    public static synchronized POSTerminal getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (instance == null) {
            instance = new POSTerminalImpl();
        }
        return instance;
    }

    @Override
    public Object getDevice(String name) {
        if ("cloudpos.device.printer".equals(name)) {
            try {
                return Class.forName("com.unionpay.cloudpos.impl.printer.PrinterDeviceImpl").newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return null;
    }
}
