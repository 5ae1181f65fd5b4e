/*
 * Drives a Kivvi terminal's printer with the 58 paper width, through one kvClient created in the
 * constructor and shared by every call. printData renders a PrintContent into bytes for the item.
 * For text items it hands kvClient the text and each set layout value, then invokes the text
 * command. queryStatus and getSerialNumber use the same client. openDevice and closeDevice are
 * empty, so no setup or teardown happens around printing.
 */
package com.youzan.cashier.support.oem.kivvi;

import android.os.Build;

import com.cynovo.kivvidevicessdk.KvException;
import com.cynovo.kivvidevicessdk.a_2;
import com.youzan.cashier.support.core.AbsPrinter;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintItem;
import com.youzan.cashier.support.model.PrintContent;
import com.youzan.cashier.support.utils.RxUtils;

import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import rx.Observable;

public class KivviPrinter extends AbsPrinter {

    private final a_2 kvClient;

    public KivviPrinter() {
        super(IPrinter.PagerType.PAGER_WIDTH_58);
        kvClient = new a_2();
        logger.setLevel(15);
    }

    @Override
    protected void openDevice() throws DeviceException {
    }

    @Override
    protected void closeDevice() throws DeviceException {

    }

    @Override
    protected void printData(PrintItem item, PrintContent content) throws DeviceException {
        // The bytes are built before the type check, so non-text items are rendered but never
        // sent.
        final byte[] data = content.toBytes(this.getPagerType(),
                getClass(), item, this.protocol);
        // only plain text (type 0) is sent to this printer
        if (item.getPrintType() == 0) {
            try {
                // Text items render as GB2312, so the bytes are decoded as GB2312 for the client.
                kvClient.a("data", new String(data, Charset.forName("GB2312")));
                if (item != null) {
                    // Line gap, text height, weight and font size are sent only when positive, so
                    // zero or negative values are never passed on.
                    if (item.getLineGap() > 0) {
                        kvClient.a("linegap", item.getLineGap());
                    }
                    // Margins need at least two entries, left at index 0 and right at index 1; a
                    // shorter array throws ArrayIndexOutOfBoundsException.
                    if (item.getMargins() != null) {
                        kvClient.a("leftmargin", item.getMargins()[0]);
                        kvClient.a("rightmargin", item.getMargins()[1]);
                    }
                    if (item.getTextHeight() > 0) {
                        kvClient.a("textheight", item.getTextHeight());
                    }
                    if (item.getTextWeight() > 0) {
                        kvClient.a("textweight", item.getTextWeight());
                    }
                    // Position is sent unconditionally, even when zero, unlike the other layout
                    // values.
                    kvClient.a("position", item.getPosition());
                    if (item.getFontSize() > 0) {
                        kvClient.a("size", item.getFontSize());
                    }
                    if (item.getFontType() != null) {
                        kvClient.a("fonttype", item.getFontType());
                    }
                    if (item.getTypeface() != null) {
                        kvClient.a("typeface", item.getTypeface());
                    }

                }
                // The text command runs last, after every keyed value for this item has been set.
                kvClient.c("printer.cmd.text");
            } catch (KvException e) {
                // Any KvException from the calls above surfaces as a DeviceException that carries
                // the original as its cause.
                throw new DeviceException(-1, e);
            }

        }

    }

    @Override
    public String getName() {
        return "kivvi";
    }

    @Override
    public Observable<Integer> queryStatus() {
        // Any nonzero paperout result maps to 2, not just a specific code; an exception thrown by
        // kvClient reaches subscribers as onError.
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // 0: paper present, 2: paper out
                return kvClient.c("printer.cmd.paperout") == 0
                        ? 0
                        : 2;
            }
        }).compose(new RxUtils.SchedulerTransformer());
    }

    @Override
    public String getSerialNumber() {
        // Build.SERIAL is the fallback, returned when kvClient throws KvException for the
        // KivviDeviceSN key.
        String serialNumber = Build.SERIAL;
        try {
            serialNumber = kvClient.a("KivviDeviceSN");
        } catch (KvException e) {
            e.printStackTrace();
        }
        return serialNumber;
    }

}
