/*
 * Exercises printers reached over HTTP rather than a local connection. Each printer is added to
 * the device manager, and its registration and print requests go to a MockWebServer that plays the
 * back end. The blocking print result is then compared with the response codes queued there.
 * Responses are queued before anything is sent, because MockWebServer answers requests strictly in
 * the order they were queued. The test receipt comes from the network service's built-in renderer,
 * either as rows for the section-based printers or as raw bytes.
 */
package com.youzan.cashier.support;

import android.app.Application;

import com.youzan.cashier.support.model.CashBoxItem;
import com.youzan.cashier.support.model.Section;
import com.youzan.cashier.support.oem.tsf.PrinterFactory;
import com.youzan.cashier.support.oem.ym.YMYPrinter;
import com.youzan.cashier.support.utils.PrintJsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Cloud printers added by serial number: the 365 (TSF) S1 and S2 and the MCP-58 (YMY). */
@RunWith(RobolectricTestRunner.class)
public class CloudPrintersTest {

    /**
     * As a JUnit rule, the server is started before each test and shut down after it, so each test
     * gets a fresh request queue.
     */
    @Rule
    public MockWebServer server = new MockWebServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CashierTestSupport.resultsOnCallingThread();
        // Points the app's hosts at this test's server; because the rule makes a new server for
        // every test, this must run in @Before and not once per class.
        CashierTestSupport.backEnd(server);
        CashierTestSupport.useBuiltInReceiptEngine(app);
    }

    @After
    public void tearDown() {
        CashierTestSupport.removeAllDevices();
        CashierTestSupport.resultsOnMainThread();
    }

    private List<Section> testPage() {
        return PrintJsonParser.parseRows(app, PrinterManager.Companion.getNetworkService().renderTestReceipt(app, "json"));
    }

    private List<Integer> print(DeviceInfo info, List<Section> items, byte[] bytes) {
        // Prints to one device and blocks for the list of status codes, which holds one entry per
        // device.
        return DeviceManager.getInstance().print(Collections.singletonList(info), items, bytes, true).toBlocking().single();
    }

    @Test
    public void tsfS1PrintsCentredTitleAndFirstCodeOnly() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"responseCode\":1}"));
        server.enqueue(new MockResponse().setBody("{\"responseCode\":0}"));
        DeviceInfo info = DeviceManager.getInstance().addDevice(PrinterFactory.create("kdt1-0001", "k1"));

        assertEquals(Collections.singletonList(0), print(info, testPage(), null));
        // The first request carries the serial number and key given to PrinterFactory.create, in
        // form encoding.
        assertEquals("deviceNo=kdt1-0001&key=k1", server.takeRequest().getBody().readUtf8());
        // The order body is URL-encoded, so it is decoded before its text is searched.
        String order = URLDecoder.decode(server.takeRequest().getBody().readUtf8(), "UTF-8");
        assertTrue(order, order.contains("printContent=^B2 打印测试"));
        assertTrue(order.contains("测试项目 x1"));
        assertEquals("S1", "365S1", info.getName());
    }

    @Test
    public void tsfS2OpensDrawerAndReportsRefusal() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"responseCode\":0,\"msg\":\"在线,纸张正常\"}"));
        server.enqueue(new MockResponse().setBody("{\"responseCode\":0}"));
        // The third response answers the second print: its code 7 comes back from print as status
        // 5, while code 0 above gave 0.
        server.enqueue(new MockResponse().setBody("{\"responseCode\":7}"));
        DeviceInfo info = DeviceManager.getInstance().addDevice(PrinterFactory.create("kdt2-0002", "k2"));
        Section drawer = new Section();
        drawer.items.add(new CashBoxItem());

        assertEquals(Collections.singletonList(0), print(info, Collections.singletonList(drawer), null));
        // The first request is not examined; the second one carries the drawer order.
        server.takeRequest();
        assertTrue(URLDecoder.decode(server.takeRequest().getBody().readUtf8(), "UTF-8").contains("printContent=<MONEYBOX/>"));
        assertEquals(Collections.singletonList(5), print(info, Collections.singletonList(drawer), null));
    }

    @Test
    public void ymyRegistersThenPrintsReceiptText() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":true}"));
        server.enqueue(new MockResponse().setBody("{\"success\":true}"));
        DeviceInfo info = DeviceManager.getInstance().addDevice(new YMYPrinter("YM001", "key9", "前台"));
        // This printer takes preformatted bytes instead of sections, so the receipt is rendered as
        // text and print receives null items.
        byte[] text = PrinterManager.Companion.getNetworkService().renderTestReceipt(app, "mcp58").getBytes("UTF-8");

        assertEquals(Collections.singletonList(0), print(info, null, text));
        RecordedRequest add = server.takeRequest();
        assertEquals("/api/gw/mei/device/add", add.getPath());
        assertTrue(URLDecoder.decode(add.getBody().readUtf8(), "UTF-8").contains("\"deviceNo\":\"YM001\""));
        // The print body's content is encoded twice, so it is decoded twice before it is searched.
        String sent = URLDecoder.decode(URLDecoder.decode(server.takeRequest().getBody().readUtf8(), "UTF-8"), "UTF-8");
        assertTrue(sent, sent.contains("打印测试\n"));
        assertTrue(sent.contains("\"deviceId\":\"YM001\""));
    }
}
