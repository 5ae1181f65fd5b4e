/*
 * Renders the command that opens a cash drawer, chosen by printer class. An S2Printer subclass
 * gets markup tag bytes. A BTPrinter subclass gets the ESC/POS drawer command. Any other class
 * gets null.
 */
package com.youzan.cashier.support.model;

import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintStyle;
import com.youzan.cashier.support.oem.tsf.S2Printer;
import com.youzan.cashier.support.utils.EscPosCommands;

public class CashBoxItem implements PrintItem {
    @Override
    public byte[] render(IPrinter.PagerType pagerType, Class<? extends IPrinter> cls, PrintStyle style,
                         IPrinter.Protocol type) {
        // S2Printer is tested first, so a class assignable to both types gets the tag bytes.
        if (S2Printer.class.isAssignableFrom(cls)) {
            return "<MONEYBOX/>".getBytes();
        } else if (BTPrinter.class.isAssignableFrom(cls)) {
            return EscPosCommands.openCashDrawer();
        }
        // Returns null rather than an empty array, so callers must handle null.
        return null;
    }


}
