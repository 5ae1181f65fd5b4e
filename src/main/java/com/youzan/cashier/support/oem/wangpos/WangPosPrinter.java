/*
 * Prints through the device's built-in cloudpos PrinterDevice, obtained from POSTerminal.
 * openDevice fetches the device into the printerDevice field and opens it. closeDevice closes it
 * and clears the field, and printData must run between the two. Each item is turned into bytes
 * plus a Format built from its type, font and position, then sent as text, QR code or bitmap.
 * Status queries open the printer themselves when the field is null.
 */
package com.youzan.cashier.support.oem.wangpos;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;

import com.unionpay.cloudpos.POSTerminal;
import com.unionpay.cloudpos.printer.Format;
import com.unionpay.cloudpos.printer.PrinterDevice;
import com.youzan.cashier.support.core.AbsPrinter;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintItem;
import com.youzan.cashier.support.model.PrintContent;
import com.youzan.cashier.support.utils.RxUtils;

import java.util.concurrent.Callable;

import rx.Observable;

public class WangPosPrinter extends AbsPrinter {

    /**
     * Null until openPrinter stores the looked-up device and again after closePrinter; printData
     * assumes it is set.
     */
    private PrinterDevice printerDevice;
    private final Context context;

    public WangPosPrinter(@NonNull Context context) {
        super(IPrinter.PagerType.PAGER_WIDTH_58);
        this.context = context;
    }

    /**
     * Returns null for a null item. For text items it sets bold and size. For any type it sets
     * align from position 0, 1 or 2, leaving align unset for other positions. Example: a text item
     * with a bold font, font size 2 and position 1 gives bold=true, size=large, align=center.
     */
    private Format buildFormat(PrintItem item) {
        if (item == null) {
            return null;
        }
        Format format = new Format();
        if (item.getPrintType() == 0) {
            // A null font type counts as not bold.
            format.setParameter("bold", String.valueOf(item.getFontType() != null && item.getFontType().isBold()));
            format.setParameter("size", sizeToString(item.getFontSize()));
        }
        switch (item.getPosition()) {
            case 0:
                format.setParameter("align", "left");
                break;
            case 1:
                format.setParameter("align", "center");
                break;
            case 2:
                format.setParameter("align", "right");
                break;
            default:
                break;
        }

        return format;
    }

    private void openPrinter() {
        // The lookup result is stored in the field before open is tried, so a failed open leaves
        // printerDevice non-null but unopened.
        printerDevice = (PrinterDevice) POSTerminal.getInstance(context).getDevice("cloudpos.device.printer");
        if (printerDevice == null) {
            throw new DeviceException(5, "failed to init");
        }

        try {
            printerDevice.open();
        } catch (com.unionpay.cloudpos.DeviceException e) {
            e.printStackTrace();
            throw new DeviceException(5, "failed to open");
        }
    }

    private void closePrinter() {
        try {
            printerDevice.close();
        } catch (com.unionpay.cloudpos.DeviceException e) {
            e.printStackTrace();
        }
        // Cleared even when close fails, so a later getStatusCode opens the printer again.
        printerDevice = null;
    }

    /**
     * Maps font sizes 0 to 3 to the cloudpos size names from extra-small up to extra-large; any
     * other value yields an empty string.
     */
    public String sizeToString(int size) {
        String result = "";
        switch (size) {
            case 0:
                result = "extra-small";
                break;
            case 1:
                result = "small";
                break;
            case 2:
                result = "large";
                break;
            case 3:
                result = "extra-large";
                break;
            default:
                break;
        }
        return result;

    }

    @Override
    protected void openDevice() throws DeviceException {
        openPrinter();
    }

    @Override
    protected void printData(PrintItem item, PrintContent content) throws DeviceException {
        final byte[] data = content.toBytes(this.getPagerType(),
                getClass(), item, this.protocol);
        // Empty content returns before the format is built, so nothing reaches the printer.
        if (data == null || data.length == 0) {
            return;
        }
        Format format = buildFormat(item);
        try {
            // 0: text, 1: QR code, 2: bitmap
            switch (item.getPrintType()) {
                case 0:
                    // Text is decoded as GB2312, while the QR branch below decodes with the
                    // platform default charset.
                    printerDevice.printText(format, new String(data, "GB2312"));
                    break;
                case 1:
                    printerDevice.printQrCode(format, 0, new String(data));
                    break;
                case 2:
                    // BitmapFactory returns null for bytes it cannot decode, and that null is
                    // passed straight to printBitmap.
                    printerDevice.printBitmap(format, BitmapFactory.decodeByteArray(data, 0, data.length));
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            // Any failure lands here as DeviceException code 5, including a null printerDevice or
            // an unsupported charset.
            throw new DeviceException(5, "failed to print");
        }

    }

    @Override
    protected void closeDevice() throws DeviceException {
        closePrinter();
    }


    @Override
    public Observable<Integer> queryStatus() {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Integer paperStatus;
                // Status -101 maps to 2 and 1 maps to 0; every other code, including -1 from a
                // failed query, maps to -1.
                switch (getStatusCode()) {
                    case -101:
                        paperStatus = 2;
                        break;
                    case 1:
                        paperStatus = 0;
                        break;
                    default:
                        paperStatus = -1;
                        break;
                }
                return paperStatus;
            }
        }).compose(new RxUtils.SchedulerTransformer());
    }

    @Override
    public String getName() {
        return "内置打印机";
    }

    @Override
    public String getSerialNumber() {
        return Build.SERIAL;
    }


    /**
     * If printerDevice is null the printer is opened first, which can throw DeviceException; an
     * exception from queryStatus itself is swallowed and leaves -1.
     */
    public int getStatusCode() {
        if (printerDevice == null) {
            openPrinter();
        }
        int nStatus = -1;
        try {
            nStatus = printerDevice.queryStatus();
        } catch (Exception e) {

        }
        return nStatus;
    }


}
