/*
 * Starts a test print of the row's device through PrintHelper when it is flagged connected, and
 * reports the outcome through PrintResultCallback; otherwise a press does nothing.
 */
package com.youzan.meiye.device.ui;

import android.view.View;

import com.youzan.cashier.support.DeviceInfo;
import com.youzan.meiye.core.print.PrintHelper;

class PrintClickListener implements View.OnClickListener {

    final DeviceAdapter adapter;
    final DeviceInfo info;

    PrintClickListener(DeviceAdapter adapter, DeviceInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (info.isConnected()) {
            PrintHelper.INSTANCE.printTestPage(v.getContext(), info, new PrintResultCallback(this));
        }
    }
}
