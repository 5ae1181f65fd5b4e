/*
 * Robolectric tests of the cloud receipt path. A receipt engine script is fetched from a
 * MockWebServer back end and stored, order JSON is rendered through it, and the sections are sent
 * to a 58 mm printer over a recorded Bluetooth socket. The printer's bytes are read back from the
 * socket up to the cut command, then checked for format, text and column layout. A second test
 * checks that fetching print settings again changes the next rendered receipt.
 */
package com.youzan.cashier.support;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.youzan.cashier.support.core.BTConnection;
import com.youzan.cashier.support.model.Section;
import com.youzan.cashier.support.oem.sprt.Sprt58Printer;
import com.youzan.cashier.support.utils.EscPosCommands;
import com.youzan.cashier.support.utils.PrinterConfigStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A receipt laid out by the cloud template and printed on a Bluetooth ESC/POS printer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceiptPrintTest.RecordingSocket.class)
public class ReceiptPrintTest {

    /** Robolectric's Bluetooth socket, kept once connected so the run can read what was sent. */
    @Implements(BluetoothSocket.class)
    public static class RecordingSocket extends ShadowBluetoothSocket {
        /**
         * Static so the test can reach sockets the printer code created. The copy-on-write list
         * can be read while another thread adds to it, and setUp clears it for each test.
         */
        static final List<RecordingSocket> connected = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void connect() throws IOException {
            // Recorded only after the parent connect returns, so a connect that throws is never
            // listed.
            super.connect();
            connected.add(this);
        }
    }

    /**
     * Render script served as the receipt engine: a centred bold title, an item row split 3:1 with
     * the price as realPay/100 to two decimals (8800 gives 88.00), then a separator line.
     */
    static final String TEMPLATE = "function render(p){var o=JSON.parse(p).orderData,it=o.orderItems[0];"
            + "return JSON.stringify([{type:0,format:{breakModel:0,columnPercent:[1],alignment:1,boldType:1,fontSize:2},"
            + "contentArray:['云小票 '+o.deptName]},{type:1,format:{breakModel:3,columnPercent:[3,1],alignment:0,"
            + "boldType:0,fontSize:1},contentArray:[it.itemName+' x'+it.num,'￥'+(o.realPay/100).toFixed(2)]},"
            + "{type:3,separate:'-'}]);}";
    static final String ORDER = "{\"data\":{\"orderNo\":\"E1\",\"realPay\":8800,"
            + "\"orderItems\":[{\"itemName\":\"洗剪吹\",\"num\":1,\"realPay\":8800}],\"buyer\":{\"name\":\"张三\"}}}";

    /**
     * As a rule, the server is started before each test and shut down after it.
     */
    @Rule
    public MockWebServer server = new MockWebServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Results come back on the calling thread during the test; tearDown switches them back to
        // the main thread.
        CashierTestSupport.resultsOnCallingThread();
        CashierTestSupport.backEnd(server);
        RecordingSocket.connected.clear();
    }

    @After
    public void tearDown() {
        CashierTestSupport.removeAllDevices();
        CashierTestSupport.resultsOnMainThread();
    }

    @Test
    public void cloudTemplatePrintsReceiptOnBluetoothPrinter() throws Exception {
        // Responses are served in order, first the link and then the script at that link, as the
        // two path checks below confirm.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"receiptSdkLink\":\"receipt/engine-v3.js\"}}"));
        server.enqueue(new MockResponse().setBody(TEMPLATE));
        PrinterManager.Companion.getNetworkService().updateReceiptSdk(app);
        // The script is saved under its link path, with the slash replaced by an underscore.
        CashierTestSupport.await(() -> PrinterConfigStorage.Companion.getInstance().loadFilePath(app)
                .endsWith("receipt_engine-v3.js"));
        assertEquals("/api/gw/mei/route/receipt/query_receipt_sdk_link", server.takeRequest().getPath());
        assertEquals("/receipt/engine-v3.js", server.takeRequest().getPath());

        List<Section> receipt = PrinterManager.Companion.getNetworkService()
                .buildPrintItems(app, "技师", ORDER, "西湖店", "https://shop.example/s", true, "", "");

        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        DeviceInfo printer = DeviceManager.getInstance().addDevice(new Sprt58Printer(new BTConnection(device.getAddress())));
        // One-element array so the subscribe lambda can store the per-printer codes.
        final List<Integer>[] codes = new List[1];
        DeviceManager.getInstance().print(Collections.singletonList(printer), receipt, null, true)
                .subscribe(result -> codes[0] = result);

        CashierTestSupport.await(() -> !RecordingSocket.connected.isEmpty());
        // The socket's output sink holds everything the printer was sent.
        byte[] sent = readUntilCut(RecordingSocket.connected.get(0).getOutputStreamSink());
        CashierTestSupport.await(() -> codes[0] != null);
        // One printer gives one code, here 0.
        assertEquals(Collections.singletonList(0), codes[0]);

        // In the GB2312 text each Chinese character takes two columns. In the item row, 洗剪吹 x1
        // uses 9 of its 24 columns and gets 15 spaces, and ￥88.00 uses 7 of 8 and gets one leading
        // space.
        String text = new String(sent, Charset.forName("GB2312"));
        byte[] centredDoubleSize = {0x1B, 'a', 1, 0x1B, 'M', 0, 0x1D, '!', 0x11};
        // The bytes must open with the first section's formatting.
        assertTrue(startsWith(sent, centredDoubleSize));
        assertTrue(text.contains("云小票 西湖店\n"));
        // 58 mm paper holds 32 columns: the item takes 3/4 of them, the price the rest, right-aligned
        assertTrue(text.contains("洗剪吹 x1                ￥88.00\n"));
        // The separator fills all 32 columns.
        assertTrue(text.contains("--------------------------------\n"));
        // The connection stays open after printing.
        assertTrue(printer.isConnected());
    }

    @Test
    public void printSettingsFetchedAgainApplyToTheNextReceipt() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":{\"receiptSdkLink\":\"receipt/engine-v5.js\"}}"));
        // This script prints only the footer from the print settings, so the rendered text shows
        // which settings are in use.
        server.enqueue(new MockResponse().setBody("function render(p){return '尾注 '+JSON.parse(p).config.footer;}"));
        PrinterManager.Companion.getNetworkService().updateReceiptSdk(app);
        CashierTestSupport.await(() -> PrinterConfigStorage.Companion.getInstance().loadFilePath(app)
                .endsWith("receipt_engine-v5.js"));

        // printConfig is itself a JSON string nested inside the response.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"printConfig\":\"{\\\"footer\\\":\\\"欢迎再来\\\"}\",\"printQuantity\":1}}"));
        PrinterManager.Companion.getNetworkService().updatePrintConfig();
        // Polled because the settings update completes asynchronously.
        CashierTestSupport.await(() -> receiptText().equals("尾注 欢迎再来"));
        // the shop changes its footer: the next receipt prints the new one
        server.enqueue(new MockResponse().setBody("{\"data\":{\"printConfig\":\"{\\\"footer\\\":\\\"会员日八折\\\"}\",\"printQuantity\":1}}"));
        // The second fetch must replace the first footer rather than keep the stored one.
        PrinterManager.Companion.getNetworkService().updatePrintConfig();
        CashierTestSupport.await(() -> receiptText().equals("尾注 会员日八折"));
    }

    /**
     * Renders the same order to bytes, read as UTF-8 for comparison with the expected footer text.
     */
    private String receiptText() {
        return new String(PrinterManager.Companion.getNetworkService()
                .buildMcp58Bytes(app, "技师", ORDER, "西湖店", "https://shop.example/s", true, "", ""), Charset.forName("UTF-8"));
    }

    private static byte[] readUntilCut(InputStream in) throws IOException {
        // Keeps the last cut-length bytes in a sliding window and stops once they equal the cut
        // command or the stream ends.
        byte[] cut = EscPosCommands.cutPaper();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] tail = new byte[cut.length];
        while (!java.util.Arrays.equals(tail, cut)) {
            int b = in.read();
            if (b < 0) {
                break;
            }
            out.write(b);
            System.arraycopy(tail, 1, tail, 0, tail.length - 1);
            tail[tail.length - 1] = (byte) b;
        }
        // Fails when the stream ended before the cut arrived.
        assertArrayEquals(cut, tail);
        return out.toByteArray();
    }

    private static boolean startsWith(byte[] bytes, byte[] prefix) {
        // A shorter array can never start with the prefix.
        if (bytes.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (bytes[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }
}
