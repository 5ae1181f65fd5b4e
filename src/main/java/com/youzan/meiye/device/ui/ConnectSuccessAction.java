/*
 * Runs when a connect succeeds: it shows the test button and the disconnect label, then records
 * the device as connected, ignoring the emitted value.
 */
package com.youzan.meiye.device.ui;

import rx.functions.Action1;

class ConnectSuccessAction implements Action1<Object> {

    final ActionClickListener listener;

    ConnectSuccessAction(ActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void call(Object device) {
        listener.adapter.updateButtons(true, listener.testButton, listener.actionButton);
        listener.info.setConnected(true);
    }
}
