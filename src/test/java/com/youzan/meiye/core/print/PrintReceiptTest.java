/*
 * Drives the receipt flow of PrintHelper. showReceipt fetches the order's receipt detail from the
 * back end into a preview dialog. Its submit runs printOrder, which writes to the connected
 * printer, reports through the callback, then asks for the receipt template link and saves the
 * fetched script's file path. Tests share the signed-in shop set in setUp and rely on the server
 * answering enqueued bodies in the order the app asks for them; tearDown removes every registered
 * device so no printer outlives its test.
 */
package com.youzan.meiye.core.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.youzan.cashier.support.CashierSupport;
import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.cashier.support.DeviceManager;
import com.youzan.cashier.support.utils.PrinterConfigStorage;
import com.youzan.meiye.core.AppBackEnd;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.widget.dialog.OrderPrintDialog;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import aclasdriver.AclasScale;
import aclasdriver.Printer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** An order's receipt fetched from the back end, previewed, and printed on the shop's printer (Aclas stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PrintReceiptTest {

    /**
     * Shared receipt body: one item with num 1, which the printed text shows as x1.
     */
    static final String RECEIPT = "{\"data\":{\"orderNo\":\"E1\",\"realPay\":8800,"
            + "\"orderItems\":[{\"itemName\":\"洗剪吹\",\"num\":1,\"realPay\":8800}],\"buyer\":{\"name\":\"张三\"}}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private Activity activity;
    /**
     * Filled by the callback in call order; the first entry is the print's outcome.
     */
    private final List<String> results = new ArrayList<>();

    private final PrintHelper.Callback callback = new PrintHelper.Callback() {
        @Override
        public void onSuccess() {
            results.add("printed");
        }

        @Override
        public void onFailure() {
            results.add("failed");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AppBackEnd.start(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the saved template path so the endsWith check later can only pass on a path saved
        // in this run.
        PrinterConfigStorage.Companion.getInstance().saveFilePath(app, "");
        // the shop signed in, whose name and page head the receipt
        DepartmentInfo shop = new DepartmentInfo();
        shop.deptName = "西湖店";
        shop.deptShortUrl = "https://shop.example/s";
        AccountManager.getInstance().getStore().setToken("T1");
        AccountManager.getInstance().getStore().setDepartment(shop);
    }

    @After
    public void tearDown() throws Exception {
        // DeviceManager is shared across tests; without this, a device found in one test would
        // still be registered in the next.
        for (DeviceInfo info : DeviceManager.getInstance().getDevices(0xFF)) {
            DeviceManager.getInstance().removeDevice(info);
        }
        server.shutdown();
    }

    @Test
    public void receiptIsPreviewedThenPrinted() throws Exception {
        Printer.reset();
        AclasScale.reset();
        // The manufacturer is set before CashierSupport.init, which then registers a device; the
        // wait holds until getDevicesByType(8) lists one.
        ShadowBuild.setManufacturer("Aclas");
        CashierSupport.init(app);
        assertTrue(AppBackEnd.await(() -> !DeviceManager.getInstance().getDevicesByType(8).isEmpty()));
        // Three bodies in the order they are asked for: the receipt detail for the preview, then
        // the template link and the script it points to during printing.
        server.enqueue(new MockResponse().setBody(RECEIPT));
        server.enqueue(new MockResponse().setBody("{\"data\":{\"receiptSdkLink\":\"receipt/engine-v4.js\"}}"));
        server.enqueue(new MockResponse().setBody("function render(p){return '[]';}"));
        final OrderDetailEntity order = new OrderDetailEntity();
        order.orderNo = "E1";
        order.buyer = new OrderBuyerEntity(0L);

        PrintHelper.INSTANCE.showReceipt(activity, order, null, null, new OrderPrintDialog.OrderPrintListener() {
            @Override
            public void onSubmit() {
                // The print is started from the preview's submit, so it runs only after the
                // preview is shown and confirmed.
                PrintHelper.INSTANCE.printOrder(activity, order, null, null, false, true, callback);
            }

            @Override
            public void onCancel() {
            }
        });
        assertTrue(AppBackEnd.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit) != null));
        // The receipt detail request is taken first, because it was the first to arrive.
        assertTrue(server.takeRequest().getPath().startsWith("/api/gw/mei/order/receipt_detail?json="));
        Dialog preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.tv_submit).performClick();

        assertTrue(AppBackEnd.await(() -> !results.isEmpty()));
        assertEquals("printed", results.get(0));
        // The printer's bytes are decoded as GB2312 so the Chinese item name can be matched.
        String printed = new String(Printer.written(), Charset.forName("GB2312"));
        assertTrue(printed, printed.contains("洗剪吹 x1"));
        // the print asks the back end for the current receipt template and keeps it
        assertTrue(AppBackEnd.await(() -> PrinterConfigStorage.Companion.getInstance().loadFilePath(app)
                .endsWith("receipt_engine-v4.js")));
        // The template link request comes second on the server. The saved path checked above
        // turned receipt/engine-v4.js into a name ending receipt_engine-v4.js.
        assertEquals("/api/gw/mei/route/receipt/query_receipt_sdk_link", server.takeRequest().getPath());
    }

    @Test
    public void aShopWithNoPageLinkStillSeesTheReceipt() throws Exception {
        // A department with no page link replaces the one from setUp, and the preview must still
        // render.
        DepartmentInfo shop = new DepartmentInfo();
        shop.deptName = "西湖店";
        AccountManager.getInstance().getStore().setDepartment(shop);
        // Only the receipt detail is needed, since nothing is printed here.
        server.enqueue(new MockResponse().setBody(RECEIPT));
        OrderDetailEntity order = new OrderDetailEntity();
        order.orderNo = "E1";
        order.buyer = new OrderBuyerEntity(0L);

        PrintHelper.INSTANCE.showReceipt(activity, order, null, null, null);
        assertTrue(AppBackEnd.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.order_preview_layout) != null));
        WebView preview = ShadowDialog.getLatestDialog().findViewById(R.id.order_preview_layout);
        // The preview HTML is what the web view was last given through loadDataWithBaseURL.
        String html = shadowOf(preview).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("洗剪吹"));
    }

    @Test
    public void withNoPrinterTheShopIsAskedToSetOneUp() throws Exception {
        // Removes any device left by an earlier test in this run, so printOrder finds no printer.
        for (DeviceInfo info : DeviceManager.getInstance().getDevices(0xFF)) {
            DeviceManager.getInstance().removeDevice(info);
        }
        OrderDetailEntity order = new OrderDetailEntity();
        order.orderNo = "E1";
        PrintHelper.INSTANCE.printOrder(activity, order, null, null, false, true, callback);

        // The failure is reported before printOrder returns, so no wait is needed.
        assertEquals("failed", results.get(0));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("未连接打印机，是否去设置打印机？",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
    }
}
