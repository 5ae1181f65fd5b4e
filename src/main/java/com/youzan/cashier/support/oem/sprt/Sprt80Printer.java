/*
 * Bluetooth printer fixed to 80mm paper; it only supplies that pager type to BTPrinter and a fixed
 * device name.
 */
package com.youzan.cashier.support.oem.sprt;

import android.support.annotation.NonNull;

import com.youzan.cashier.support.core.BTConnection;
import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.IPrinter;

public class Sprt80Printer extends BTPrinter {

    public Sprt80Printer(@NonNull BTConnection connection) {
        super(connection, IPrinter.PagerType.PAGER_WIDTH_80);
    }

    @Override
    public String getDeviceName() {
        return "SPRT 80mm";
    }
}
