package com.britetra.huiyuanbao.pay.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.britetra.huiyuanbao.pay.Bean.EventMessage;
import com.britetra.huiyuanbao.pay.Bean.TransactionRecord;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;

import org.greenrobot.eventbus.EventBus;

/**
 * Prints a trade's receipt on the terminal's printer: copy 1 is the merchant's, copy 2 the
 * cardholder's. When a copy is out an EventMessage of its number is posted, so the screen can
 * offer the next copy or close.
 */
public class ReceiptPrinter {
    /**
     * Results are moved to the main thread through this handler before any toast or event.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void print(final TransactionRecord record, final Activity activity, final int copy) {
        try {
            DeviceService.login(activity);
        } catch (ReloginException e) {
            // the screen is logged in already
        } catch (RequestException e) {
            // Without a device session nothing can print, so the copy counts as failed.
            failed(activity, copy);
            return;
        }
        try {
            new Printer.a_2() {
                @Override
                public void a(Printer printer) throws Exception {
                    printer.a(Printer.Alignment.CENTER, "银行卡签购单");
                    // Any copy number other than 1 prints as the cardholder's copy.
                    printer.a(Printer.Alignment.CENTER, copy == 1 ? "商户存根" : "持卡人存根");
                    if (record.isReprint()) {
                        printer.a(Printer.Alignment.CENTER, "重打印凭证");
                    }
                    for (String line : record.lines()) {
                        printer.a(Printer.Alignment.LEFT, line);
                    }
                    // Only copy 1 gets these two lines.
                    if (copy == 1) {
                        printer.a(Printer.Alignment.LEFT, "持卡人签名:");
                        printer.a(Printer.Alignment.LEFT, "本人确认以上交易，同意将其记入本卡账户");
                    }
                }

                @Override
                public void a(int status) {
                    // Only status 0 counts as printed; every other value goes to failed.
                    if (status == 0) {
                        done(copy);
                    } else {
                        failed(activity, copy);
                    }
                }

                @Override
                public void a() {
                    failed(activity, copy);
                }
            }.b();
        } catch (RequestException e) {
            // The copy fails the same way as when the login fails.
            failed(activity, copy);
        }
    }

    private void done(final int copy) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted from the main thread, so subscribers on the default mode receive it there
                // and can touch views.
                EventBus.getDefault().post(new EventMessage(copy));
            }
        });
    }

    /** A copy that fails is reported and ends the printing, as after the last copy. */
    private void failed(final Activity activity, final int copy) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "打印失败，请检查打印机", Toast.LENGTH_SHORT).show();
                // 2 is posted whichever copy failed, so a failed merchant copy doesn't lead to the
                // cardholder's.
                EventBus.getDefault().post(new EventMessage(2));
            }
        });
    }
}
