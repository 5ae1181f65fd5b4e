/*
 * Drives the device screens reached through the "//device/main" route end to end under
 * Robolectric. The app's printer cloud is pointed at a per-test MockWebServer. Every test begins
 * and ends with the device manager emptied, and whether a device already exists decides which page
 * open() lands on. Each test opens the activity, then polls for fragments and list rows with
 * waitFor, which idles the main looper between tries, and clicks real views. Printers are added by
 * typed serial and key, by a scanned code, and by a broadcast Bluetooth discovery. Pull-to-refresh
 * is driven with synthetic touch events.
 */
package com.youzan.meiye.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youzan.cashier.support.DeviceInfo;
import com.youzan.cashier.support.DeviceManager;
import com.youzan.cashier.support.utils.PrinterConfigStorage;
import com.youzan.cashier.support.oem.sprt.Sprt58Printer;
import com.youzan.cashier.support.oem.ym.YMYPrinter;
import com.youzan.meiye.core.AppBackEnd;
import com.youzan.meiye.core.widget.itemview.ItemEditText;
import com.youzan.meiye.device.ui.DeviceAddByBtFragment;
import com.youzan.meiye.device.ui.DeviceAddByInputFragment;
import com.youzan.meiye.device.ui.DeviceAddByScanFragment;
import com.youzan.meiye.device.ui.DeviceAddFragment;
import com.youzan.meiye.device.ui.DeviceMainActivity;
import com.youzan.meiye.device.ui.DeviceManageFragment;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The shop's peripherals (//device/main): the list, adding a printer by hand, by its code and by Bluetooth, a test page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    /**
     * As a JUnit rule the server is started before each test and shut down after it.
     */
    @Rule
    public MockWebServer server = new MockWebServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceMainActivity screen;

    @Before
    public void setUp() {
        // the printers' cloud is the run's server, as the app's host map points it
        AppBackEnd.point(app, server);
        PrinterConfigStorage.Companion.getInstance().saveFilePath(app, "");
        // Runs in both setUp and tearDown so no test sees devices left by another; with none,
        // open() goes on to the add screen.
        removeDevices();
    }

    @After
    public void tearDown() {
        removeDevices();
    }

    @Test
    public void withNoDeviceTheAddScreenOpensWithTheKindsOfPrinter() throws Exception {
        DeviceAddFragment add = open(DeviceAddFragment.class);
        // The add screen's list offers four kinds of printer.
        assertEquals(4, findList(add.getView()).getAdapter().getItemCount());
    }

    @Test
    public void theFirstPrinterAddedByHandIsListedAndPrintsATestPage() throws Exception {
        // Queued responses are served in request order: the first answers the add request made on
        // confirm, the second the test-page print.
        server.enqueue(new MockResponse().setBody("{\"responseCode\":1}"));
        server.enqueue(new MockResponse().setBody("{\"responseCode\":0}"));
        clickRow(open(DeviceAddFragment.class), 1); // no device yet; the 365 (TSF) network printer: typed in on a phone
        DeviceAddByInputFragment input = await(DeviceAddByInputFragment.class);
        // Idling lets pending fragment transactions finish before checking that the kinds page is
        // gone from the back stack.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, find(screen.getSupportFragmentManager(), DeviceAddFragment.class)); // the kinds are not offered again
        ((ItemEditText) input.getView().findViewById(R.id.device_sn_item)).setText("kdt1-0001");
        ((ItemEditText) input.getView().findViewById(R.id.device_key_item)).setText("k1");
        ((CommonTitleLayout) input.getView().findViewById(R.id.top_title_layout)).getRightView().performClick();

        DeviceManageFragment list = await(DeviceManageFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, find(screen.getSupportFragmentManager(), DeviceAddFragment.class));
        // row() measures and lays out the list itself, so row 0 can be found without a real layout
        // pass.
        View row = row(list, 0);
        assertEquals("365S1", ((TextView) row.findViewById(R.id.device_name_tv)).getText().toString());
        row.findViewById(R.id.device_do_action_btn).performClick(); // connect
        Button test = row.findViewById(R.id.device_pint_test_btn);
        assertEquals(View.VISIBLE, test.getVisibility());
        test.performClick();
        // Waits for both queued responses to be used before reading the requests in arrival order.
        assertTrue(waitFor(() -> server.getRequestCount() >= 2));
        // The first request carries the typed serial and key, form-encoded.
        assertEquals("deviceNo=kdt1-0001&key=k1", server.takeRequest().getBody().readUtf8());
        // The print order is URL-decoded so its Chinese text can be matched as plain text.
        String order = URLDecoder.decode(server.takeRequest().getBody().readUtf8(), "UTF-8");
        assertTrue(order, order.contains("打印测试"));
    }

    @Test
    public void anEmptySerialIsRefused() throws Exception {
        // openAdd already added one YMY printer, which is why the device count below stays at 1
        // when the empty serial is refused.
        clickRow(openAdd(), 0);
        DeviceAddByInputFragment input = await(DeviceAddByInputFragment.class);
        ((CommonTitleLayout) input.getView().findViewById(R.id.top_title_layout)).getRightView().performClick();
        assertEquals("请输入设备编号", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DeviceManager.getInstance().getDevices(12).size());
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletAPrinterIsAddedByScanningItsCode() throws Exception {
        // Robolectric's media player needs info for each data source it is given; this gives every
        // source a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        clickRow(openAdd(), 0); // the YMY printer: its code is "<serial>-<key>"
        DeviceAddByScanFragment scan = await(DeviceAddByScanFragment.class);
        // Calls the scan result handler directly, in place of the camera.
        scan.onCodeScanned("4004-abcd"); // what the camera read
        await(DeviceManageFragment.class);
        List<DeviceInfo> devices = DeviceManager.getInstance().getDevices(12);
        // The printer added by openAdd plus the scanned one, which is listed second.
        assertEquals(2, devices.size());
        assertTrue(devices.get(1).getDevice() instanceof YMYPrinter);
    }

    @Test
    public void aBondedBluetoothPrinterFoundNearbyIsAdded() throws Exception {
        // The Bluetooth page gets location permission and an enabled adapter before it is opened.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        clickRow(openAdd(), 2); // Sprt 58 over Bluetooth
        DeviceAddByBtFragment bt = await(DeviceAddByBtFragment.class);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("SP-58");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        // A discovery broadcast carrying a device already marked as bonded, delivered to the
        // receivers registered for ACTION_FOUND.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        View row = row(bt, 0);
        // A bonded device's name is shown with a paired suffix.
        assertEquals("SP-58（已配对）", ((TextView) row.findViewById(R.id.device_name_tv)).getText().toString());
        row.findViewById(R.id.device_do_action_btn).performClick();
        await(DeviceManageFragment.class);
        assertTrue(DeviceManager.getInstance().getDevices(12).get(1).getDevice() instanceof Sprt58Printer);
    }

    @Test
    public void pullingTheListDownShowsAPrinterAddedMeanwhile() throws Exception {
        // One printer exists when the list opens; the second is added afterwards, so only a
        // refresh can show it.
        DeviceManager.getInstance().addDevice(new YMYPrinter("4000", "k0", null));
        DeviceManageFragment list = open(DeviceManageFragment.class);
        DeviceManager.getInstance().addDevice(new YMYPrinter("4001", "k1", null));
        SwipeRefreshLayout pull = list.getView().findViewById(R.id.refresh_container);
        long at = SystemClock.uptimeMillis();
        // A drag from y=100 down to y=900 in 50-pixel steps; each event's time is offset by its y,
        // and the ACTION_UP comes 1000 ms after the down.
        pull.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 400, 100, 0));
        for (int y = 150; y <= 900; y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(at, at + y, MotionEvent.ACTION_MOVE, 400, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(at, at + 1000, MotionEvent.ACTION_UP, 400, 900, 0));

        assertTrue(pull.isRefreshing());
        list.onRefresh(); // what the layout calls once its spinner has moved into place (an animation drawn frame by frame)

        // The refresh reloads both printers and stops the spinner.
        assertEquals(2, findList(list.getView()).getAdapter().getItemCount());
        assertFalse(pull.isRefreshing());
    }

    /** The shop has one printer already; the list's "add" opens the kinds of printer. */
    private DeviceAddFragment openAdd() throws Exception {
        // Adding a printer first keeps open() on the device list rather than the add screen.
        DeviceManager.getInstance().addDevice(new YMYPrinter("4000", "k0", null));
        DeviceManageFragment list = open(DeviceManageFragment.class);
        ((CommonTitleLayout) list.getView().findViewById(R.id.title_layout)).getRightView().performClick();
        return await(DeviceAddFragment.class);
    }

    /** Opens //device/main as the app does; with no device yet it goes on to the given screen. */
    private <T extends Fragment> T open(Class<T> next) throws Exception {
        // Resolving the route first also checks that "//device/main" maps to DeviceMainActivity.
        Class<?> route = Router.findActivityClass("//device/main");
        assertEquals(DeviceMainActivity.class, route);
        // visible() attaches the window, which find() needs because it only accepts fragments
        // whose isVisible() is true.
        screen = Robolectric.buildActivity(DeviceMainActivity.class, new Intent(app, route)).setup().visible().get();
        return await(next);
    }

    private <T extends Fragment> T await(Class<T> type) throws Exception {
        // A one-slot array lets the polling lambda hand the found fragment out.
        Fragment[] found = new Fragment[1];
        // The fragment's view must also exist, because callers go on to look up views in it.
        assertTrue(type.getSimpleName(), waitFor(() -> (found[0] = find(screen.getSupportFragmentManager(), type)) != null
                && found[0].getView() != null));
        return type.cast(found[0]);
    }

    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment f : manager.getFragments()) {
            // Null entries and fragments that are not added are skipped.
            if (f == null || !f.isAdded()) continue;
            // A match must also be visible; otherwise the search goes depth-first through each
            // fragment's child fragment manager.
            if (type.isInstance(f) && f.isVisible()) return f;
            Fragment inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    private View row(Fragment page, int position) throws Exception {
        RecyclerView list = findList(page.getView());
        assertNotNull(list);
        View[] row = new View[1];
        // Each poll measures and lays out the list at 800×1200 so the RecyclerView binds its
        // holders; a null holder means the position is not bound yet, and the poll repeats.
        assertTrue("row " + position, waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 1200);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return (row[0] = holder == null ? null : holder.itemView) != null;
        }));
        return row[0];
    }

    private void clickRow(Fragment page, int position) throws Exception {
        row(page, position).performClick();
    }

    /**
     * Depth-first search that returns the first visible RecyclerView among the descendants; the
     * root itself is returned whatever its visibility.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null && found.getVisibility() == View.VISIBLE) return found;
            }
        }
        return null;
    }

    /**
     * At most 250 tries 20 ms apart, about 5 s, idling the main looper before each sleep; the last
     * call decides the result.
     */
    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.call();
    }

    private static void removeDevices() {
        // Fetches the devices with the mask 0xFF and removes each one from the manager.
        for (DeviceInfo info : DeviceManager.getInstance().getDevices(0xFF)) {
            DeviceManager.getInstance().removeDevice(info);
        }
    }
}
