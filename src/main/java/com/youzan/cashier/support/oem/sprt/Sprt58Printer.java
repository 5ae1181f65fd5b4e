/*
 * Bluetooth printer fixed to 58mm paper that reroutes items styled with indent 1 through an image
 * item carrying QR content. All other items, and status checks, go straight to BTPrinter.
 */
package com.youzan.cashier.support.oem.sprt;

import android.support.annotation.NonNull;

import com.youzan.cashier.support.core.BTConnection;
import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintStyle;
import com.youzan.cashier.support.model.ImageItem;
import com.youzan.cashier.support.model.PrintItem;

import rx.Observable;

public class Sprt58Printer extends BTPrinter {

    public Sprt58Printer(@NonNull BTConnection connection) {
        super(connection, IPrinter.PagerType.PAGER_WIDTH_58);
    }

    @Override
    public String getDeviceName() {
        return "SPRT 58mm";
    }

    @Override
    protected void printItem(PrintStyle style, PrintItem printItem) throws DeviceException {
        // QR items are re-sent as the QR content of an image item
        byte[] qrCmd = printItem.render(getPagerType(), getClass(), style, protocol);
        // Indent 1 marks QR output; the style is cloned before setting indent 2 so the caller's
        // style is left unchanged, and the rendered bytes become a string in the platform default
        // charset.
        if (style.getIndent() == 1) {
            PrintStyle qrStyle = (PrintStyle) style.clone();
            super.printItem(
                    qrStyle.setIndent(2),
                    new ImageItem(null).setQrContent(new String(qrCmd)
            ));
        } else {
            super.printItem(style, printItem);
        }
    }

    @Override
    public Observable<Integer> checkStatus() {
        return super.checkStatus();
    }

}
