/*
 * Confirming the disconnect dialog closes the link when the device is a ConnectableDevice. It then
 * clears the connected flag and swaps the row back to its connect look. The return of disconnect()
 * is not used.
 */
package com.youzan.meiye.device.ui;

import android.content.DialogInterface;

import com.youzan.cashier.support.core.ConnectableDevice;

class DisconnectConfirmListener implements DialogInterface.OnClickListener {

    final ActionClickListener listener;

    DisconnectConfirmListener(ActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener.info.getDevice() instanceof ConnectableDevice) {
            ((ConnectableDevice) listener.info.getDevice()).disconnect();
        }
        listener.info.setConnected(false);
        listener.adapter.updateButtons(false, listener.testButton, listener.actionButton);
    }
}
