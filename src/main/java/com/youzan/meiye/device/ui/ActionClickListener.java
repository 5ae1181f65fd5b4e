/*
 * Reacts to a press of a device row's connect/disconnect button according to the device's state. A
 * connected device gets a confirm dialog whose buttons go to DisconnectConfirmListener and
 * DismissClickListener. A ConnectableDevice starts an asynchronous connect that ends in
 * ConnectSuccessAction or ConnectErrorAction. The row's adapter, item and buttons are kept so
 * those helpers can change the connected flag and redraw the same buttons.
 */
package com.youzan.meiye.device.ui;

import android.view.View;
import android.widget.Button;

import com.youzan.cashier.support.DeviceInfo;
import com.youzan.cashier.support.core.ConnectableDevice;
import com.youzan.meiye.device.R;
import com.youzan.meiye.ui.util.DialogUtils;

class ActionClickListener implements View.OnClickListener {

    final DeviceAdapter adapter;
    final DeviceInfo info;
    final Button testButton;
    final Button actionButton;

    ActionClickListener(DeviceAdapter adapter, DeviceInfo info, Button testButton, Button actionButton) {
        this.adapter = adapter;
        this.info = info;
        this.testButton = testButton;
        this.actionButton = actionButton;
    }

    @Override
    public void onClick(View v) {
        if (info.isConnected()) {
            DialogUtils.messageDialog(adapter.fragment.getContext(),
                    adapter.fragment.getString(R.string.tip),
                    adapter.fragment.getString(R.string.printer_tips_disconnect),
                    adapter.fragment.getString(R.string.positive),
                    adapter.fragment.getString(R.string.negative),
                    new DisconnectConfirmListener(this),
                    new DismissClickListener(this),
                    true);
        } else if (info.getDevice() instanceof ConnectableDevice) {
            ((ConnectableDevice) info.getDevice())
                    .connect()
                    .subscribe(new ConnectSuccessAction(this), new ConnectErrorAction(this));
        } else {
            // Devices that cannot connect themselves are only flagged, so the test button appears
            // with no link made.
            info.setConnected(true);
            adapter.updateButtons(true, testButton, actionButton);
        }
    }
}
