package com.unionpay.cloudpos;

import android.content.Context;

import com.unionpay.cloudpos.impl.POSTerminalImpl;

/**
 * Stand-in for the UnionPay CloudPOS terminal entry, which can't be had here: it hands out the
 * terminal's devices by name ("cloudpos.device.printer").
 */
public abstract class POSTerminal {

    public static synchronized POSTerminal getInstance(Context context) {
        return POSTerminalImpl.getInstance(context);
    }

    /** The device of that name, or null when the terminal has none. */
    public abstract Object getDevice(String name);
}
