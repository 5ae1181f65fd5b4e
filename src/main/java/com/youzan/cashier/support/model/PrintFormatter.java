package com.youzan.cashier.support.model;

import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintLine;

/** Renders one line of a print job into the bytes of a printer class. */
public interface PrintFormatter {

    /**
     * @param protocol the printer's protocol
     * @param cls      the printer class, which picks the command set
     * @param line     the line's layout
     * @param pagerType the paper width
     * @return the bytes, empty when the printer has nothing to print for it
     */
    byte[] format(IPrinter.Protocol protocol, Class<? extends IPrinter> cls, PrintLine line,
                  IPrinter.PagerType pagerType);
}
