/*
 * Shows a dialog with a wheel of express company names and, when the positive button is pressed,
 * passes the company under the wheel to a listener. show() stores the list and the listener
 * directly on a new instance and then displays it. onCreateDialog fills the wheel from
 * getCompanyNames in list order, so a wheel position and a list index point to the same company.
 * The lifecycle overrides call super and then report the event to the analytics helper.
 */
package com.youzan.meiye.order.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.core.model.express.ExpressCompanyInfo;
import com.youzan.meiye.order.R;
import com.youzan.meiye.ui.text.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpressCompanyPickerDialog extends DialogFragment {

    public interface OnCompanySelectedListener {
        void onCompanySelected(ExpressCompanyInfo company);
    }

    /**
     * Bound to the inflated layout in onCreateDialog and read again on click to get the selected
     * position.
     */
    private WheelPicker wheelPicker;
    /**
     * listener and companies are set in show(), not kept in arguments; the null checks in the
     * click handler and in getCompanyNames handle the case where either is missing.
     */
    private OnCompanySelectedListener listener;
    private List<ExpressCompanyInfo> companies;

    public static void show(FragmentActivity activity, List<ExpressCompanyInfo> companies,
                            OnCompanySelectedListener listener) {
        ExpressCompanyPickerDialog dialog = new ExpressCompanyPickerDialog();
        dialog.listener = listener;
        dialog.companies = companies;
        // The fixed tag names this dialog in the activity's fragment manager.
        dialog.show(activity.getSupportFragmentManager(),"ExpressCompanyPickerDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated with no parent because the dialog, not an existing view tree, hosts the
        // content.
        View contentView = View.inflate(getActivity(), R.layout.express_company_picker_dialog, null);
        wheelPicker = contentView.findViewById(R.id.company_wheel_picker);
        wheelPicker.setSelectedItemTextColor(
                ResourcesCompat.getColor(
                        getResources(), R.color.text_normal, null));
        wheelPicker.setCurved(false);
        // Five rows are visible on a flat wheel, with an indicator around the center row in the
        // same color as the selected text.
        wheelPicker.setVisibleItemCount(5);
        wheelPicker.setIndicator(true);
        wheelPicker.setIndicatorColor(ResourcesCompat.getColor(
                getResources(), R.color.text_normal, null));
        wheelPicker.setAtmospheric(true);
        // Names go in list order, so wheel row i shows companies.get(i).expressName.
        wheelPicker.setData(getCompanyNames());

        // The dialog has only a positive button, labeled from the core module's resources, and its
        // click handler does the selection.
        return DialogUtil.createDialog(getActivity(), contentView, null,
                getString(com.youzan.meiye.core.R.string.positive), null, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null && companies != null && !companies.isEmpty()) {
                            // Relies on the wheel index matching the companies list; an empty list
                            // is skipped by the guard above.
                            listener.onCompanySelected(companies.get(wheelPicker.getCurrentItemPosition()));
                        }
                        // Tracking runs on every click, including when the guard skipped the
                        // callback.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, null, true);
    }

    /**
     * Returns an empty list when companies is null, which leaves the wheel empty; the click guard
     * then skips the callback.
     */
    private List<String> getCompanyNames() {
        List<String> names = new ArrayList<>();
        if (companies != null) {
            for (ExpressCompanyInfo company : companies) {
                names.add(company.expressName);
            }
        }

        return names;
    }

    /**
     * Each lifecycle override here calls super first and then forwards the same event to the
     * analytics helper.
     */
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
