/*
 * Checks that a print job holding only a cash-box item, sent to a Bluetooth printer registered
 * with the device manager, writes exactly the alignment, text-style and drawer-open command bytes
 * to the socket. The socket is replaced by the RecordingSocket shadow, and the test reads its
 * static list of connected sockets back. Results are delivered on the calling thread, so the
 * blocking print returns directly.
 */
package com.youzan.cashier.support;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.youzan.cashier.support.core.BTConnection;
import com.youzan.cashier.support.model.CashBoxItem;
import com.youzan.cashier.support.model.Section;
import com.youzan.cashier.support.oem.iprt.IprtPrinter;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.utils.EscPosCommands;
import com.youzan.cashier.support.utils.ImageBytes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opening the cash drawer hung on a Bluetooth receipt printer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceiptPrintTest.RecordingSocket.class)
public class CashDrawerTest {

    @After
    public void tearDown() {
        // DeviceManager is a singleton, so any device added here would stay registered for later
        // tests in the same JVM.
        CashierTestSupport.removeAllDevices();
        CashierTestSupport.resultsOnMainThread();
    }

    @Test
    public void drawerJobKicksDrawerWithoutCuttingPaper() throws Exception {
        CashierTestSupport.resultsOnCallingThread();
        // The list of connected sockets is static and survives between tests; clearing it makes
        // index 0 the socket this test opens.
        ReceiptPrintTest.RecordingSocket.connected.clear();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        DeviceInfo printer = DeviceManager.getInstance()
                .addDevice(new IprtPrinter(new BTConnection(device.getAddress()), IPrinter.PagerType.PAGER_WIDTH_80));
        Section drawer = new Section();
        drawer.items.add(new CashBoxItem());

        // The printer counts as both a printer and a money box: its type is the bitwise OR of the
        // two flags, which is why getDevices(TYPE_MONEY_BOX) below finds it.
        assertEquals(DeviceManager.TYPE_PRINTER | DeviceManager.TYPE_MONEY_BOX, printer.getType());
        assertEquals(Collections.singletonList(0), DeviceManager.getInstance()
                .print(DeviceManager.getInstance().getDevices(DeviceManager.TYPE_MONEY_BOX),
                        Collections.singletonList(drawer), null, true).toBlocking().single());

        InputStream sink = ReceiptPrintTest.RecordingSocket.connected.get(0).getOutputStreamSink();
        // Everything written so far is waiting in the sink, so available() sizes the buffer and a
        // single read must return all of it.
        byte[] sent = new byte[sink.available()];
        assertEquals(sent.length, sink.read(sent));
        // No paper-cut command is expected: after the alignment and style reset, only the
        // drawer-open command is sent.
        byte[] expected = ImageBytes.concatAll(Arrays.asList(EscPosCommands.alignLeft(),
                EscPosCommands.textStyle(0, 0, 0, 0, 0), EscPosCommands.openCashDrawer()));
        assertArrayEquals(expected, sent);
    }
}
