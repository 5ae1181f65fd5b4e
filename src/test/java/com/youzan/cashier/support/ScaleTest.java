/*
 * Checks two scale drivers end to end. The first is reached through a bound Android service that
 * pushes weights to a registered listener. The second reads text frames from a serial port through
 * the AclasScale driver. The first depends on CashierSupport.init detecting a scale from the
 * manufacturer and model, so the shadow service bindings and Build fields must be set before init
 * is called.
 */
package com.youzan.cashier.support;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.sunmi.electronicscaleservice.SunmiScaleService;
import com.youzan.cashier.support.core.IWeightDevice;
import com.youzan.cashier.support.core.WeightUnit;
import com.youzan.cashier.support.exception.WeightCannotReadException;
import com.youzan.cashier.support.oem.aclas.AclasWeightDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.math.BigDecimal;
import java.util.List;

import aclasdriver.AclasScale;
import rx.observers.TestSubscriber;
import woyou.aidlservice.jiuiv5.SunmiPrinterService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Weighing on the scales built into POS machines. */
@RunWith(RobolectricTestRunner.class)
public class ScaleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CashierTestSupport.resultsOnCallingThread();
    }

    @After
    public void tearDown() {
        // Devices found by init would otherwise stay in the singleton DeviceManager for later
        // tests.
        CashierTestSupport.removeAllDevices();
        CashierTestSupport.resultsOnMainThread();
    }

    @Test
    public void sunmiS2ScaleReportsGrams() throws Exception {
        SunmiScaleService scale = new SunmiScaleService();
        // Binding to this intent now connects to the in-process scale object, which lets the test
        // push weights into it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.sunmi.electronicscaleservice.ScaleService").setPackage("com.sunmi.electronicscaleservice"),
                new ComponentName("com.sunmi.electronicscaleservice", "ScaleService"), scale);
        // A printer service is registered as well, so binding to its intent also succeeds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5"),
                new ComponentName("woyou.aidlservice.jiuiv5", "PrinterService"), new SunmiPrinterService());
        ShadowBuild.setManufacturer("SUNMI");
        ShadowBuild.setModel("S2");
        CashierSupport.init(app);
        // Binding completes on the main looper, which await runs for up to 250 rounds of 20 ms; a
        // listener count of one means the driver has subscribed to the scale.
        CashierTestSupport.await(() -> scale.listeners() == 1);

        DeviceInfo info = DeviceManager.getInstance().getDevices(DeviceManager.TYPE_WEIGHT).get(0);
        TestSubscriber<IWeightDevice.WeightReading> readings = new TestSubscriber<>();
        ((IWeightDevice) info.getDevice()).observeWeight().subscribe(readings);
        // Pushed after subscribing, with results on the calling thread, so the reading reaches the
        // subscriber at once: 1250 comes back as a BigDecimal in grams.
        scale.putWeight(1250, 30, 0);

        IWeightDevice.WeightReading reading = readings.getOnNextEvents().get(0);
        assertEquals(new BigDecimal(1250), reading.getWeight());
        assertEquals(WeightUnit.G, reading.getUnit());
        assertTrue(info.isConnected());
    }

    @Test
    public void aclasScaleParsesFramesAndReportsUnreadable() {
        // The fake driver keeps its frames and port statically, so it is cleared before feeding.
        AclasScale.reset();
        AclasScale.feed("  -0.526kg");
        AclasWeightDevice device = new AclasWeightDevice(app);
        try {
            // take(1) ends the stream after the first frame, so the blocking call returns instead
            // of waiting forever; that frame parses to -0.526 with unit KG.
            List<IWeightDevice.WeightReading> readings = device.observeWeight().take(1).toList().toBlocking().single();
            assertEquals(new BigDecimal("-0.526"), readings.get(0).getWeight());
            assertEquals(WeightUnit.KG, readings.get(0).getUnit());
            // The recorded port joins the device path and the baud rate with @.
            assertEquals("/dev/ttyS1@9600", AclasScale.openedPort());

            AclasScale.feed("Weight Error");
            // Readings without an error are skipped, so the first one returned is the reading for
            // the unreadable frame.
            IWeightDevice.WeightReading unreadable = device.observeWeight()
                    .filter(r -> r.getError() != null).toBlocking().first();
            assertTrue(unreadable.getError() instanceof WeightCannotReadException);
        } finally {
            // Runs even when an assertion fails, so the port opened for reading is released.
            device.disconnect();
        }
    }
}
