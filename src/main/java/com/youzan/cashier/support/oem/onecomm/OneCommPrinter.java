/*
 * Collects formatted print lines in memory, then sends them to a landicorp printer in one batch.
 * startPrint resets the queue. printLine formats each line to bytes and queues it with an
 * alignment and a type. doPrint logs in to DeviceService, replays the queue inside a printer
 * callback object, then blocks the calling thread on a latch until a callback reports a status or
 * an error. startPrint has to run before printLine and doPrint, and any non-zero result leaves
 * doPrint as a DeviceException.
 */
package com.youzan.cashier.support.oem.onecomm;

import android.content.Context;
import android.os.Build;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.youzan.cashier.support.core.AbsPrinter;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintLine;
import com.youzan.cashier.support.model.PrintFormatter;
import com.youzan.cashier.support.utils.RxOperators;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import rx.Observable;

public class OneCommPrinter extends AbsPrinter {

    private final Context context;
    /**
     * One queued print entry. Alignment and bytes come from printLine, and type selects which
     * branch doPrint uses to hand the bytes to the printer.
     */
    private static class PrintItem {
        private Printer.Alignment alignment;
        private byte[] data;
        private int type = 0;
        // type 0: text, data is a GB2312-encoded string
        // type 1: data is passed to the printer as a string
        // type 2: data is passed to the printer as a stream

        public PrintItem(Printer.Alignment alignment, byte[] data, int type) {
            this.alignment = alignment;
            this.data = data;
            this.type = type;
        }
    }
    /**
     * Replaced by startPrint, so entries from an earlier job are dropped; it stays null until
     * startPrint first runs.
     */
    private List<PrintItem> items;

    public OneCommPrinter(Context context) {
        // Fixes the paper type at PAGER_WIDTH_58, which printLine later passes to the formatter as
        // pagerType.
        super(IPrinter.PagerType.PAGER_WIDTH_58);
        this.context = context;
    }

    @Override
    protected void startPrint() throws DeviceException {
        items = new ArrayList<>();
    }

    @Override
    protected void printLine(PrintLine line, PrintFormatter f) throws DeviceException {
        byte[] bmp = f.format(getFormatContext(), this.getClass(), line, pagerType);
        // A line that the formatter renders to no bytes is skipped and never reaches the queue.
        if (bmp == null || bmp.length == 0) {
            return;
        }

        // Alignment code 1 maps to CENTER and 2 maps to RIGHT; any other value, such as 0 or 5,
        // stays LEFT.
        Printer.Alignment alignment = Printer.Alignment.LEFT;
        if (line != null && line.getAlignment() == 1) {
            alignment = Printer.Alignment.CENTER;
        } else if (line != null && line.getAlignment() == 2) {
            alignment = Printer.Alignment.RIGHT;
        }

        // The line's type is stored unchanged and decides which branch doPrint takes for this
        // entry.
        items.add(new PrintItem(alignment, bmp, line.getType()));
    }

    @Override
    public Observable<Integer> queryStatus() {
        return Observable
                .just(0)
                .compose(new RxOperators.StatusMapper());
    }

    @Override
    public String getSerialNumber() {
        return Build.SERIAL;
    }

    @Override
    public String getName() {
        return "OneComm";
    }

    @Override
    protected void doPrint() throws DeviceException {
        // Starts at -1, so if neither end callback sets it, the finally block throws with code -1.
        // It is an array so the anonymous callback can write to it.
        final int[] result = new int[] {-1};
        try {
            // Count of one, so whichever end callback runs first releases the wait in doPrint.
            final CountDownLatch latch = new CountDownLatch(1);
            new Printer.a_2() {

                @Override
                public void a(Printer printer) throws Exception {
                    // Login happens inside the callback, before the queue is replayed; the
                    // matching logout is in the status callback.
                    DeviceService.login(context);

                    for (PrintItem item : items) {
                        // A type outside 0 to 2 matches no case, and that entry is skipped without
                        // error.
                        switch (item.type) {
                            case 0:
                                printer.a(item.alignment, new String(item.data, "GB2312"));
                                break;
                            case 1:
                                printer.b(item.alignment, new String(item.data));
                                break;
                            case 2:
                                printer.a(item.alignment, new ByteArrayInputStream(item.data));
                                break;
                        }
                    }
                }

                @Override
                public void a(int status) {
                    DeviceService.logout();

                    // Status 0 becomes result 0, status 240 becomes 2, and any other status, such
                    // as 7, becomes -1. The finally block throws every non-zero result.
                    switch (status) {
                        case 240:
                            result[0] = 2;
                            break;
                        case 0:
                            result[0] = 0;
                            break;
                        default:
                            result[0] = -1;
                    }

                    latch.countDown();
                }

                @Override
                public void a() {
                    // This end path sets -1 and releases the latch without calling logout.
                    result[0] = -1;
                    latch.countDown();
                }
            }.b();

            try {
                // Waits until an end callback counts down. An interrupt ends the wait early and is
                // swallowed, so the current value of result decides the outcome.
                latch.await();
            } catch (InterruptedException e) {
            }
        } catch (RequestException e) {
            throw new DeviceException(-1, e);
        } finally {
            // Runs on every path. A non-zero code is thrown here even when the body finished
            // without an exception.
            if (result[0] != 0) {
                throw new DeviceException(result[0], "failed to print");
            }
        }
    }

}
