/*
 * Drives a built-in 58 mm receipt printer through the vendor driver: construction or connect opens
 * it on the first USB port found, or with no port when there is none, then reads the dot width and
 * sizes a byte buffer from it. Each print item becomes ESC/POS bytes, written into the emptied
 * buffer with alignment and font commands and flushed to the driver in chunks. Status is read
 * afresh from the driver on each observeStatus subscription, and disconnect closes the driver
 * until connect reopens it.
 */
package com.youzan.cashier.support.oem.aclas;

import CommDevice.USBPort;

import aclasdriver.Printer;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.youzan.cashier.support.core.AbsPrinter;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintItem;
import com.youzan.cashier.support.core.ConnectableDevice;
import com.youzan.cashier.support.model.PrintContent;
import com.youzan.cashier.support.utils.EscPosCommands;
import com.youzan.cashier.support.utils.RxUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import rx.Observable;

public class AclasPrinter extends AbsPrinter implements ConnectableDevice {

    private String tag = AclasPrinter.class.getSimpleName();

    private Context context;

    private Printer printer;

    private String usbAddress = "";

    /**
     * Dots per printed line; 384 until initPrinter reads the real value from the driver.
     */
    private int dotWidth = 384;

    private ByteArrayOutputStream buffer;


    public AclasPrinter(Context context) {
        super(IPrinter.PagerType.PAGER_WIDTH_58);
        this.context = context;
        initPrinter();
    }

    /**
     * Reuses an existing driver object; the returned status stream is not subscribed here, so the
     * constructor only opens the device while connect hands the stream to its caller.
     */
    private Observable initPrinter() {
        if (printer == null) {
            printer = new Printer();
        }
        printer.SetStdEpsonMode(1);
        usbAddress = USBPort.getDeviceName(0);
        if (usbAddress.length() > 0)
            printer.Open(0, new USBPort("", usbAddress, ""));
        else
            printer.Open(0, null);

        dotWidth = printer.GetDotWidth();
        // Capacity is bytes per dot line times 16 K: 384 dots gives 48 × 16 × 1024 = 786,432
        // bytes.
        buffer = new ByteArrayOutputStream(dotWidth / 8 * 16 * 1024);

        return observeStatus();
    }

    @Override
    protected void onConnect() throws DeviceException {
    }

    /**
     * Passes driver codes 0 and 2 through and folds every other code into -1; isConnected treats
     * only 0 as connected.
     */
    private Integer getStatus() {
        final Integer status;
        switch (printer.GetStatus()) {
            case 0:
                status = 0;
                break;
            case 2:
                status = 2;
                break;
            default:
                status = -1;
        }
        return status;
    }

    /**
     * Synchronized, so flushes from different threads each write all their chunks before another
     * flush starts.
     */
    private synchronized void flushBuffer() {
        if (buffer.size() > 0) {
            int recommandedChunkSize = ((dotWidth + 7) / 8) * 24;
            byte[] rasterPrefix = new byte[]{29, 118, 48, 0, 0, 0, 0, 0};
            int splitSize = rasterPrefix.length + recommandedChunkSize;
            byte[] bytes = buffer.toByteArray();

            int i = 0;
            while (i < bytes.length) {
                int len;
                // raster image command: header followed by width * height bytes of data
                if (bytes[i + 0] == rasterPrefix[0] && bytes[i + 1] == rasterPrefix[1] && bytes[i + 2] == rasterPrefix[2]) {
                    // Bytes 4–5 and 6–7 are little-endian width and height, so width 48 and height
                    // 24 give a chunk of 48 × 24 + 8 = 1160 bytes.
                    int width = bytes[i + 4] + bytes[i + 5] * 256;
                    int height = bytes[i + 6] + bytes[i + 7] * 256;
                    len = width * height + rasterPrefix.length;
                } else {
                    // Anything else sends the whole remainder at once, so a raster command is
                    // split off only when it starts exactly at the current offset.
                    len = bytes.length - i;
                }

                byte[] chunk = new byte[len];
                System.arraycopy(bytes, i, chunk, 0, len);
                Log.i(tag, Arrays.toString(chunk));
                printer.Write(chunk);
                i += len;
                try {
                    // Pauses 5 ms between chunks; an interrupt is only printed and the loop goes
                    // on.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void printItem(PrintItem item, PrintContent printContent) throws DeviceException {
        byte[] bytes = printContent.toBytes(getPagerType(), this.getClass(), item, protocol);
        if (bytes == null || bytes.length == 0) return;

        // Emptied for each item, so each flush sends only this item's commands.
        buffer.reset();
        switch (item.getType()) {
            case 0: {
                // Text items start with this fixed ESC R sequence, followed by alignment, then
                // font style, then the text bytes.
                byte[] line = new byte[]{0x1b, 0x52, 20};
                buffer.write(line, 0, line.length);

                // Align 0 centres, while 1 and 2 both align left; any other value writes no
                // alignment command.
                switch (item.getAlign()) {
                    case 0:
                        buffer.write(EscPosCommands.alignCenter(), 0,
                                EscPosCommands.alignCenter().length);
                        break;
                    case 1:
                        buffer.write(EscPosCommands.alignLeft(), 0,
                                EscPosCommands.alignLeft().length);
                        break;
                    case 2:
                        buffer.write(EscPosCommands.alignLeft(), 0,
                                EscPosCommands.alignLeft().length);
                        break;
                }
                // Bold is set only when a font is given and is bold; sizes 0 and 1 both use the
                // default size.
                boolean bold = item.getFont() != null && item.getFont().isBold();
                byte[] fontStyle = null;
                switch (item.getSize()) {
                    case 0:
                        fontStyle = EscPosCommands.textStyle(0, 0, 0, bold ? 1 : 0, 0);//font size default
                        break;
                    case 1:
                        fontStyle = EscPosCommands.textStyle(0, 0, 0, bold ? 1 : 0, 0);//font size default
                        break;
                    case 2:
                        fontStyle = EscPosCommands.textStyle(0, 1, 1, bold ? 1 : 0, 0);//double height
                        break;
                    case 3:
                        fontStyle = EscPosCommands.textStyle(0, 2, 2, bold ? 1 : 0, 0);//double width and height
                        break;
                }
                buffer.write(fontStyle, 0, fontStyle.length);
                buffer.write(bytes, 0, bytes.length);
                break;
            }

            // Type 1 writes the bytes left-aligned with no font command, and type 2 only logs, so
            // its buffer stays empty and flushBuffer sends nothing.
            case 1:
                buffer.write(EscPosCommands.alignLeft(), 0,
                        EscPosCommands.alignLeft().length);
                buffer.write(bytes, 0, bytes.length);
                break;
            case 2:
                Log.i(tag, "print image");
                break;
        }
        flushBuffer();
    }

    @Override
    public Observable<?> connect() {
        return initPrinter();
    }

    @Override
    public boolean isConnected() {
        // The null check covers the state after disconnect, where closePrinter has dropped the
        // driver.
        return printer != null && getStatus() == 0;
    }

    @Override
    public void disconnect() {
        closePrinter();
    }

    /**
     * Two separate try blocks let a failing Close still empty the buffer; printer is nulled only
     * when Close returns normally.
     */
    private void closePrinter() {
        try {
            printer.Close();
            printer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            buffer.reset();
            buffer.close();
        } catch (Exception e) {
            Log.e(tag, "", e);
        }
    }

    @Override
    public Observable<Integer> observeStatus() {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return getStatus();
            }
        }).compose(new RxUtils.SchedulerTransformer());
    }

    @Override
    public String getDeviceId() {
        // The suffix keeps the printer's id apart from the scale's id, since both are built from
        // the same build serial.
        return Build.SERIAL + "Printer";
    }

    @Override
    public String getDisplayName() {
        return "Aclas 打印机";
    }

    @Override
    protected void onDisconnect() throws DeviceException {
    }
}
