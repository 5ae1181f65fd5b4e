/*
 * Opens the area wheels dialog on a store address given by region code, then reads back the
 * province, city, district and code it yields. loadRegions has RegionPresenter fill the regions
 * field through a view callback before any dialog is built. The first test confirms the wheels
 * untouched and checks the address handed to the listener. The second recreates the page with the
 * dialog open and checks that the rebuilt wheels sit on the same district.
 */
package com.youzan.meiye.core.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.youzan.meiye.commonapi.model.RegionEntity;
import com.youzan.meiye.core.area.region.RegionPresenter;
import com.youzan.meiye.core.area.region.contract.RegionContract;
import com.youzan.meiye.core.model.shop.verify.StoreAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** A province, city and district picked on the area wheels, starting from the address's region code. */
@RunWith(RobolectricTestRunner.class)
public class RegionPickTest {

    /**
     * This field is set only by the showRegions callback in loadRegions and is then handed to each
     * dialog.
     */
    private RegionEntity regions;

    @Test
    public void theWheelsOpenOnTheAddressAndGiveTheChosenDistrict() {
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The regions must be present before newInstance, which takes them as an argument.
        loadRegions(activity);

        StoreAddress current = new StoreAddress("320102");
        current.setAddressDetail("中山路 18 号");
        final StoreAddress[] picked = new StoreAddress[1];
        // The listener writes into a one-slot array because a lambda can only capture effectively
        // final locals.
        WheelAreaPickerDialog.newInstance(current, regions, address -> picked[0] = address)
                .show(activity.getSupportFragmentManager(), "area");
        // Idling lets the dialog fragment commit and show, so that getLatestDialog finds it.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the wheels left alone, the confirmed address must be the province, city and
        // district of code 320102, with that code returned unchanged.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("江苏省", picked[0].getProvince());
        assertEquals("南京市", picked[0].getCity());
        assertEquals("玄武区", picked[0].getDistirct());
        assertEquals("320102", picked[0].getAreaCode());
    }

    /** The system recreates the page while the wheels are open (a rotation): they open on the address again. */
    @Test
    public void theRecreatedWheelsOpenOnTheAddressAgain() {
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        loadRegions(page.get());
        StoreAddress current = new StoreAddress("320102");
        current.setAddressDetail("中山路 18 号");
        // No listener is needed, since this test never confirms the dialog.
        WheelAreaPickerDialog.newInstance(current, regions, null).show(page.get().getSupportFragmentManager(), "area");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate tears the activity down and builds it again; the asserts below need the dialog
        // to come back on its own.
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the one shown after recreation, so the wheels read here are the
        // rebuilt ones.
        WheelAreaPicker wheels = ShadowDialog.getLatestDialog().findViewById(com.youzan.meiye.core.R.id.wheel_area_picker);
        assertEquals("玄武区", wheels.getAddress().getDistirct());
    }

    /**
     * Loads the regions through the presenter and keeps them in the regions field.
     */
    private void loadRegions(final Context activity) {
        RegionPresenter presenter = new RegionPresenter();
        presenter.attach(new RegionContract.RegionViewContract() {
            @Override
            public Context getContext() {
                return activity;
            }

            // Loading changes are ignored; only the delivered regions matter here.
            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void showRegions(RegionEntity loaded) {
                regions = loaded;
            }
        });
        presenter.loadRegions();
        // No looper is idled between loadRegions and this assertion, so showRegions must already
        // have run by the time loadRegions returns.
        assertNotNull("the regions the app carries", regions);
    }
}
