/*
 * Drives a built-in printer through a bound Android service's AIDL interface instead of a byte
 * stream. ServiceDeviceConnection owns the binding, and each print step converts the current
 * binder to the interface, failing with code 1 when it is gone. printItem sends QR codes, images
 * and drawer opens as dedicated service calls and renders everything else to text, printed at a
 * size picked by style scale. endPrint cuts the paper when a feed is needed, while task creation,
 * support checks and reset are delegated to the connection.
 */
package com.youzan.cashier.support.oem.sunmi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.youzan.cashier.support.core.AbsPrinter;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.IMoneyBox;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintStyle;
import com.youzan.cashier.support.core.PrintTask;
import com.youzan.cashier.support.core.ServiceDeviceConnection;
import com.youzan.cashier.support.model.CashBoxItem;
import com.youzan.cashier.support.model.ImageItem;
import com.youzan.cashier.support.model.PrintItem;
import com.youzan.cashier.support.model.QrCodeItem;
import com.youzan.cashier.support.utils.EscPosCommands;
import com.youzan.cashier.support.utils.RxUtils;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

import rx.Observable;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class SunMiAidlPrinter extends AbsPrinter implements IMoneyBox, PrintTask {

    private final ServiceDeviceConnection service;

    /**
     * The package is set on the intent because Android 5.0 and later reject implicit intents for
     * binding services.
     */
    public static SunMiAidlPrinter create(Context context, IPrinter.PagerType pagerType) {
        Intent intent = new Intent("woyou.aidlservice.jiuiv5.IWoyouService");
        intent.setPackage("woyou.aidlservice.jiuiv5");
        return new SunMiAidlPrinter(new ServiceDeviceConnection(context, intent), pagerType);
    }

    public SunMiAidlPrinter(@NonNull ServiceDeviceConnection connection,
                            @NonNull IPrinter.PagerType pagerType) {
        super(pagerType);
        this.service = connection;
    }

    @Override
    public String getAddress() {
        // Uses the device serial as the address; on newer Android versions this field may read as
        // UNKNOWN.
        return Build.SERIAL;
    }

    @Override
    public String getDeviceName() {
        return "SunMi";
    }

    /**
     * Nothing to prepare, since every item fetches the binder itself.
     */
    @Override
    protected void beginPrint() throws DeviceException {

    }

    @Override
    protected void printItem(PrintStyle style, PrintItem printItem) throws DeviceException {
        IWoyouService aidl = IWoyouService.Stub.asInterface(service.getBinder());
        if (aidl == null) {
            throw new DeviceException(1, "aidl is disconnected");
        }
        try {
            // The style's letterSpacing carries the alignment code here, the same field S2Printer
            // checks for 1 to pick its <C> wrappers.
            aidl.setAlignment(style.getLetterSpacing(), null);
            if (printItem instanceof QrCodeItem) {
                String code = ((QrCodeItem) printItem).getContent();
                // The getErrorLevel and getSize ordinals index lookup tables, so the enum order
                // must match the table order.
                int errorLevel = QrCodeItem.ERROR_LEVEL_INDICES[((QrCodeItem) printItem).getErrorLevel().ordinal()];
                int edgeSize = QrCodeItem.BT_SIZES[((QrCodeItem) printItem).getSize().ordinal()];
                aidl.printQRCode(code, edgeSize, errorLevel, null);
            } else if (printItem instanceof ImageItem) {
                Bitmap bitmap = ((ImageItem) printItem).loadBitmap();
                aidl.printBitmap(bitmap, null);
                // Feeds one line after the bitmap so the following output starts below it.
                aidl.lineWrap(1, null);
            } else if (printItem instanceof CashBoxItem) {
                aidl.openDrawer(null);
            } else {
                byte[] content = printItem.render(getPagerType(), getClass(), style, protocol);
                if (content == null || content.length == 0) {
                    return;
                }
                // The rendered bytes are decoded as GB2312, so render must produce that encoding
                // or the text garbles.
                String text = new String(content, "GB2312");
                // Bold on or off is sent before every text item, so a bold item never leaves the
                // next one bold.
                if (style.getTypeface() != null && style.getTypeface().isBold()) {
                    aidl.sendRAWData(EscPosCommands.boldOn(), null);
                } else {
                    aidl.sendRAWData(EscPosCommands.boldOff(), null);
                }
                // Scale 0 to 3 maps to font sizes 16, 24, 48 and 72; any other scale prints
                // nothing for this item.
                switch (style.getScale()) {
                    case 0:
                        aidl.printTextWithFont(text, "gh", 16, null);
                        break;
                    case 1:
                        aidl.printTextWithFont(text, "gh", 24, null);
                        break;
                    case 2:
                        aidl.printTextWithFont(text, "gh", 48, null);
                        break;
                    case 3:
                        aidl.printTextWithFont(text, "gh", 72, null);
                        break;
                }
            }
        } catch (RemoteException e) {
            // Remote call failures become code 5, the same code S2Printer uses for a refused
            // print; a missing charset becomes -1.
            throw new DeviceException(5, e);
        } catch (UnsupportedEncodingException e) {
            throw new DeviceException(-1, e);
        }
    }

    @Override
    public Observable<Integer> checkStatus() {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Reports 0 when the service is supported and 1 otherwise.
                return isSupported() ? 0 : 1;
            }
        }).compose(new RxUtils.IoMainTransformer<Integer>());
    }

    @Override
    protected void endPrint() throws DeviceException {
        // A failed cut is ignored, so endPrint fails only when the binder is gone.
        if (needsPaperFeed()) {
            IWoyouService aidl = IWoyouService.Stub.asInterface(service.getBinder());
            if (aidl == null) {
                throw new DeviceException(1, "aidl is disconnected");
            }
            try {
                aidl.cutPaper(null);
            } catch (RemoteException e) {
                // ignore
            }
        }
    }

    @Override
    public Observable createTask() {
        return service.createTask();
    }

    @Override
    public boolean isSupported() {
        return service.isSupported();
    }

    @Override
    public void reset() {
        service.reset();
    }

}
