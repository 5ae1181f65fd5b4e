/*
 * The disconnect dialog's negative button only dismisses the dialog, leaving the connected flag
 * and the buttons as they were.
 */
package com.youzan.meiye.device.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final ActionClickListener listener;

    DismissClickListener(ActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
