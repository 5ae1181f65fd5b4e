/*
 * A DialogFragment shows a WheelAreaPicker inside a dialog built by DialogUtil and reports the
 * chosen address to a listener when the positive button is pressed. Region data and an optional
 * preselected address come from the arguments that newInstance writes. onCreateDialog fills the
 * picker and, when the address has a street address, moves the wheels to its area code. The
 * SensorsData overrides call super first, then forward the lifecycle event to the analytics
 * helper.
 */
package com.youzan.meiye.core.area;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.commonapi.model.RegionEntity;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.model.shop.verify.StoreAddress;
import com.youzan.meiye.ui.text.DialogUtil;

public class WheelAreaPickerDialog extends DialogFragment {

    private OnAddressSelectedListener listener;
    private RegionEntity regionEntity;
    private StoreAddress address;

    /**
     * The address and regions go in the arguments, so a fragment the system recreates still has
     * them; the listener is set directly and is gone after a recreation.
     */
    public static WheelAreaPickerDialog newInstance(StoreAddress address, RegionEntity regionEntity, OnAddressSelectedListener listener) {
        final WheelAreaPickerDialog dialog = new WheelAreaPickerDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putParcelable("address", address);
        args.putParcelable("region_entity", regionEntity);
        dialog.setArguments(args);
        return dialog;
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(StoreAddress address);
    }

    private WheelAreaPicker areaPicker;
    /**
     * Set in onAttach(Activity) and used as the context for inflating the view and building the
     * dialog.
     */
    private Activity activity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent; the dialog built by DialogUtil receives the view.
        final View customView = View.inflate(activity, R.layout.view_layout_wheel_area_picker_dialog, null);
        areaPicker = (WheelAreaPicker) customView.findViewById(R.id.wheel_area_picker);
        address = getArguments().getParcelable("address");
        regionEntity = getArguments().getParcelable("region_entity");
        // Must run before selectByCode, which does nothing while the picker holds no region data.
        areaPicker.setRegionData(regionEntity);
        // Preselection depends on the street address being present, not on the area code itself.
        if (address != null && address.getAddress() != null){
            areaPicker.selectByCode(address.getAreaCode());
        }
        return DialogUtil.createDialog(activity, customView, null, getString(R.string.positive),
                null, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // With no listener, pressing the positive button only records the
                        // analytics event.
                        if (listener != null) {
                            listener.onAddressSelected(areaPicker.getAddress());
                        }
                        // Tracking runs after the listener on every positive-button click.
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                    }
                }, null, true);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
