/*
 * Picks the cloud printer class from the device number prefix, kdt1 or kdt2; empty numbers and
 * other prefixes yield null, so callers must check.
 */
package com.youzan.cashier.support.oem.tsf;

import android.text.TextUtils;

public class PrinterFactory {

    public static TSFBasePrinter create(String deviceNo, String key) {
        TSFBasePrinter printer = null;
        if (!TextUtils.isEmpty(deviceNo)) {
            if (deviceNo.startsWith("kdt1")) {
                printer = new S1Printer(deviceNo, key);
            } else if (deviceNo.startsWith("kdt2")) {
                printer = new S2Printer(deviceNo, key);
            }
        }
        return printer;
    }

}
