/*
 * Prints the built-in engine's test page on the printer of each POS kind. Each test sets the
 * manufacturer Robolectric reports, lets CashierSupport.init register that maker's printer, and
 * checks what the driver recorded. printTestPage waits for the printer, renders the test receipt
 * as JSON, parses it into sections and prints them on every registered printer. It returns one
 * status per printer: 0 when printed, 2 with paper out.
 */
package com.youzan.cashier.support;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.landicorp.android.eptapi.device.Printer;
import com.youzan.cashier.support.model.Section;
import com.youzan.cashier.support.utils.PrintJsonParser;
import com.youzan.pay.channel_sdk.repository.ChannelConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

import aclasdriver.AclasScale;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import cn.zenvavan.pos.sdk.LatticePrinter;
import com.cynovo.kivvidevicessdk.a_2;
import woyou.aidlservice.jiuiv5.SunmiPrinterService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The test page (built-in receipt engine) on the printer built into each kind of POS, found by
 * CashierSupport from the maker the system reports.
 */
@RunWith(RobolectricTestRunner.class)
public class BuiltInPrintersTest {

    /**
     * As a JUnit rule the server starts before each test and shuts down after it; only wangPos
     * uses it.
     */
    @Rule
    public MockWebServer server = new MockWebServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Results are delivered on the calling thread; tearDown restores main-thread delivery and
        // removes the devices, so the next maker starts with none.
        CashierTestSupport.resultsOnCallingThread();
        CashierTestSupport.useBuiltInReceiptEngine(app);
    }

    @After
    public void tearDown() {
        CashierTestSupport.removeAllDevices();
        CashierTestSupport.resultsOnMainThread();
    }

    private List<Integer> printTestPage(String maker) throws Exception {
        ShadowBuild.setManufacturer(maker);
        CashierSupport.init(app);
        // Printing goes to the registered printers, so this waits until the list is non-empty.
        CashierTestSupport.await(() -> !DeviceManager.getInstance().getDevicesByType(DeviceManager.TYPE_PRINTER).isEmpty());
        List<Section> page = PrintJsonParser.parseRows(app,
                PrinterManager.Companion.getNetworkService().renderTestReceipt(app, "json"));
        // single() blocks for the one emitted list, holding one status per printer.
        return DeviceManager.getInstance()
                .print(DeviceManager.getInstance().getDevicesByType(DeviceManager.TYPE_PRINTER), page, null, true)
                .toBlocking().single();
    }

    @Test
    public void sunmi() throws Exception {
        SunmiPrinterService service = new SunmiPrinterService();
        // Binding this intent is answered with the given service object, so the Sunmi path prints
        // to it.
        Intent bind = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("woyou.aidlservice.jiuiv5", "PrinterService"), service);

        assertEquals(Collections.singletonList(0), printTestPage("SUNMI"));
        // The page's heading and its single item line both reached the printer.
        assertTrue(service.printed().toString().contains("打印测试"));
        assertTrue(service.printed().toString().contains("测试项目 x1"));
        // The page ends with exactly one cut.
        assertEquals(1, service.cuts());
    }

    @Test
    public void aclas() throws Exception {
        // Both Aclas drivers are reset, so bytes from an earlier run do not mix into this page.
        aclasdriver.Printer.reset();
        AclasScale.reset();
        assertEquals(Collections.singletonList(0), printTestPage("Aclas"));
        // The written bytes are decoded as GB2312 before the text is searched.
        String printed = new String(aclasdriver.Printer.written(), Charset.forName("GB2312"));
        assertTrue(printed.contains("打印测试"));
        assertTrue(printed.contains("测试项目 x1"));
    }

    @Test
    public void kivvi() throws Exception {
        a_2.reset();
        assertEquals(Collections.singletonList(0), printTestPage("Cynovo"));
        assertTrue(a_2.printed().toString().contains("打印测试"));
        // The first print call's parameters carry position 1.
        assertEquals(1, a_2.printedParams().get(0).get("position"));
    }

    @Test
    public void oneComm() throws Exception {
        Printer.reset();
        assertEquals(Collections.singletonList(0), printTestPage("LANDI"));
        assertTrue(Printer.printed().toString().contains("测试项目 x1"));
    }

    @Test
    public void wangPos() throws Exception {
        LatticePrinter.reset();
        // the WangPOS cashier looks its merchant up on the payment gateway when it starts
        ChannelConfig.getInstance().setGateway(app, server.url("/").toString());
        server.enqueue(new MockResponse().setBody("{\"data\":{\"mch_id\":\"M1\",\"mch_name\":\"西湖店\",\"terminal\":\"T1\"}}"));
        assertEquals(Collections.singletonList(0), printTestPage("wangpos"));
        assertTrue(LatticePrinter.printed().toString().contains("打印测试"));
        // The lookup completes later, so this waits until merchant M1 is stored.
        CashierTestSupport.await(() -> "M1".equals(ChannelConfig.getInstance().getMerchantNo(app)));
        // One cashier device was registered alongside the printer.
        assertEquals(1, DeviceManager.getInstance().getDevicesByType(DeviceManager.TYPE_CASHIER).size());
    }

    @Test
    public void paperOutIsReported() throws Exception {
        Printer.reset();
        Printer.setPaperOut(true);
        // With paper out the single status is 2 instead of 0.
        assertEquals(Collections.singletonList(2), printTestPage("LANDI"));
        // Reset again so no later test starts with paper out.
        Printer.reset();
    }
}
