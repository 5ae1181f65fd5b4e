package com.youzan.cashier.support.model;

import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintLine;

/**
 * The content of one item of a print job, rendered on demand for the printer that asks: an item
 * that has nothing for that printer (a cash box item on a printer without a drawer) renders as no
 * bytes.
 */
public class PrintContent implements PrintFormatter {

    private final PrintItem item;

    public PrintContent(PrintItem item) {
        this.item = item;
    }

    public byte[] toBytes(IPrinter.PagerType pagerType, Class<? extends IPrinter> cls,
                          com.youzan.cashier.support.core.PrintItem layout, IPrinter.Protocol protocol) {
        byte[] bytes = item.render(pagerType, cls, layout.getStyle(), protocol);
        // A null render becomes an empty array, so callers can join the parts of a job without
        // checking each one.
        return bytes == null ? new byte[0] : bytes;
    }

    @Override
    public byte[] format(IPrinter.Protocol protocol, Class<? extends IPrinter> cls, PrintLine line,
                         IPrinter.PagerType pagerType) {
        // The line serves as the layout, which works because PrintLine is a core PrintItem.
        return toBytes(pagerType, cls, line, protocol);
    }
}
