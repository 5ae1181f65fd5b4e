/*
 * Receives the test-print outcome from PrintHelper and tells the user with a success or failure
 * toast.
 */
package com.youzan.meiye.device.ui;

import com.youzan.meiye.core.print.PrintHelper;
import com.youzan.meiye.device.R;
import com.youzan.meiye.ui.toast.Toaster;

class PrintResultCallback implements PrintHelper.Callback {

    final PrintClickListener listener;

    PrintResultCallback(PrintClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        Toaster.show(R.string.printer_tips_print_success);
    }

    @Override
    public void onFailure() {
        Toaster.show(R.string.printer_tips_print_failed);
    }
}
