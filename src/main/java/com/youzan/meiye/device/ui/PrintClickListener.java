package com.youzan.meiye.device.ui;

import android.view.View;

import com.youzan.cashier.support.DeviceInfo;
import com.youzan.meiye.core.printer.PrinterHelper;

/**
 * Test-prints only when the device is marked connected. Otherwise the click does nothing.
 */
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
            PrinterHelper.printTest(info, new PrintResultCallback(this));
        }
    }
}
