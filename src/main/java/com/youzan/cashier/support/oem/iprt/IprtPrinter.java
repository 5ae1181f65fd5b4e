/*
 * Bluetooth printer that adds nothing to BTPrinter except its display name, which reports the
 * paper width.
 */
package com.youzan.cashier.support.oem.iprt;

import android.support.annotation.NonNull;

import com.youzan.cashier.support.core.BTConnection;
import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.IPrinter;

public class IprtPrinter extends BTPrinter {

    public IprtPrinter(@NonNull BTConnection connection, @NonNull IPrinter.PagerType pagerType) {
        super(connection, pagerType);
    }

    @Override
    public String getDeviceName() {
        // Any pager type other than PAGER_WIDTH_58 is reported as 80mm.
        String widthText = pagerType == IPrinter.PagerType.PAGER_WIDTH_58? "58mm":"80mm";
        return "IPRT " + widthText;
    }

}
