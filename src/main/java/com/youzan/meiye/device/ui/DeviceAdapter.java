/*
 * Binds each DeviceInfo to a list row, showing its name and connect state. It wires the row's two
 * buttons to fresh listeners that carry that item and those buttons. The fragment reference lets
 * the listeners reach its context and strings for dialogs.
 */
package com.youzan.meiye.device.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youzan.cashier.support.DeviceInfo;
import com.youzan.meiye.device.R;
import com.youzan.titan.ItemAdapter;
import com.youzan.titan.holder.ItemViewHolder;

import java.util.List;

class DeviceAdapter extends ItemAdapter<DeviceInfo> {

    final DeviceMainFragment fragment;

    DeviceAdapter(DeviceMainFragment fragment, int itemId, List<DeviceInfo> itemList) {
        super(itemId, itemList);
        this.fragment = fragment;
    }

    /**
     * Used both by binding and by every connect-state change. When connected, the test button
     * shows and the action button reads disconnect on a black background; otherwise the test
     * button is gone and the action button reads connect on blue.
     */
    void updateButtons(boolean connected, Button testPrintBtn, Button doActionBtn) {
        testPrintBtn.setVisibility(connected ? View.VISIBLE : View.GONE);
        doActionBtn.setText(connected ? R.string.printer_do_disconnect : R.string.printer_do_connect);
        doActionBtn.setBackgroundResource(connected ? R.drawable.selector_black_btn_bg : R.drawable.selector_blue_btn_bg);
    }

    @Override
    public void onBindView(ItemViewHolder vh, int position, DeviceInfo item) {
        final Button doActionBtn = (Button) vh.findView(R.id.device_do_action_btn);
        final Button testPrintBtn = (Button) vh.findView(R.id.device_pint_test_btn);
        TextView deviceName = (TextView) vh.findView(R.id.device_name_tv);
        deviceName.setText(item.getName());
        updateButtons(item.isConnected(), testPrintBtn, doActionBtn);
        testPrintBtn.setOnClickListener(new PrintClickListener(this, item));
        doActionBtn.setOnClickListener(new ActionClickListener(this, item, testPrintBtn, doActionBtn));
    }

}
