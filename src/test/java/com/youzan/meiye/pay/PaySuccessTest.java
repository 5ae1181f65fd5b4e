/*
 * Runs the success page of an order that is already paid: PayActivity opens on it and its success
 * fragment is found by a recursive search of the fragment tree. A Bluetooth socket shadow,
 * registered for the class, records each socket once it connects, so the bytes the app writes to
 * the printer can be read back and decoded until a marker text. The run prints the receipt through
 * its preview dialog, then opens signing and checks the intent it started. After each test the
 * devices added to DeviceManager are removed, so later tests start with none.
 */
package com.youzan.meiye.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.youzan.cashier.support.DeviceInfo;
import com.youzan.cashier.support.DeviceManager;
import com.youzan.cashier.support.core.BTConnection;
import com.youzan.cashier.support.oem.sprt.Sprt58Printer;
import com.youzan.meiye.pay.ui.PayActivity;
import com.youzan.meiye.pay.ui.PaySuccessFragment;
import com.youzan.meiye.pay.ui.signature.SignatureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The success page of a paid order: its receipt goes to the shop's printer, and the buyer is asked to sign. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaySuccessTest.RecordingSocket.class)
public class PaySuccessTest extends PayTestSupport {

    /** The Bluetooth socket, kept once connected so the run can read what the printer got. */
    @Implements(BluetoothSocket.class)
    public static class RecordingSocket extends ShadowBluetoothSocket {
        /**
         * Shared by all instances and cleared by the test before its printer connects; a
         * copy-on-write list, since connect may run off the test thread.
         */
        static final List<RecordingSocket> connected = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void connect() throws IOException {
            // super goes first, so a socket whose connect throws is never recorded.
            super.connect();
            connected.add(this);
        }
    }


    @After
    public void removePrinters() {
        // Removes each device the manager returns, so the printer connected here does not reach
        // later tests.
        for (DeviceInfo info : DeviceManager.getInstance().getDevices(0xFF)) {
            DeviceManager.getInstance().removeDevice(info);
        }
    }

    @Test
    public void theReceiptIsPrintedAndTheSignaturePageOpened() throws Exception {
        answer("mei/order/detail", PAID);
        answerRaw("mei/order/receipt_detail", "{\"code\":200,\"data\":" + PAID + "}");
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // The device is listed as bonded on the default adapter before the printer connects to its
        // address.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        // the shop's Bluetooth printer, connected as the app connects its devices
        RecordingSocket.connected.clear();
        // The printer's socket is the first to connect after the clear, which connected.get(0)
        // below relies on.
        DeviceInfo printer = DeviceManager.getInstance().addDevice(new Sprt58Printer(new BTConnection(device.getAddress())));
        // Both callbacks are empty; the connection is checked by polling isConnected instead.
        DeviceManager.getInstance().connect(printer).subscribe(info -> { }, error -> { });
        await(printer::isConnected);
        Bundle extras = new Bundle();
        extras.putString("order_no", "E2");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, open("//pay/pay", extras)).setup().get();
        // Both checks are needed: the fragment can be attached before its view exists, and the
        // click below needs the view.
        await(() -> success(pay.getSupportFragmentManager()) != null && success(pay.getSupportFragmentManager()).getView() != null);
        Fragment page = success(pay.getSupportFragmentManager());

        page.getView().findViewById(R.id.tv_print_sale_slip).performClick();
        // the receipt is shown first; its print button sends it to the printer
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.youzan.meiye.core.R.id.tv_submit) != null);
        // The preview's submit sends the receipt; the read below blocks on the socket until the
        // marker arrives or the stream ends.
        ShadowDialog.getLatestDialog().findViewById(com.youzan.meiye.core.R.id.tv_submit).performClick();
        String printed = read(RecordingSocket.connected.get(0).getOutputStreamSink(), "谢谢惠顾");
        assertTrue(printed, printed.contains("洗剪吹 x1") && printed.contains("一号店"));

        // Signing is reached from the same success page after printing.
        page.getView().findViewById(R.id.pay_success_btn_signature).performClick();
        Intent signature = shadowOf(pay).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), signature.getComponent().getClassName());
        // EntranceWhere tells the signature page where it was opened from; here the pay success
        // page.
        assertEquals("CASHIER_DESK_PAY_SUCCESS", signature.getStringExtra("EntranceWhere"));
    }

    /** What the printer got, up to the given text. */
    private static String read(InputStream in, String until) throws IOException {
        // Each chunk read is decoded as GB2312 and appended, and reading stops once the text holds
        // until or read returns -1; with 256-byte chunks, 600 bytes take three reads of 256, 256
        // and 88.
        StringBuilder text = new StringBuilder();
        byte[] buffer = new byte[256];
        while (!text.toString().contains(until)) {
            int n = in.read(buffer);
            if (n < 0) break;
            text.append(new String(buffer, 0, n, Charset.forName("GB2312")));
        }
        return text.toString();
    }

    /**
     * Depth first: each fragment is checked, then its own child fragments, before the next
     * sibling; null when no fragment in the tree is a PaySuccessFragment. RechargePayTest uses it
     * too.
     */
    static Fragment success(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof PaySuccessFragment) return f;
            Fragment inner = success(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }
}
