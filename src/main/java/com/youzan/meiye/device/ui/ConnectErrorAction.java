package com.youzan.meiye.device.ui;

import com.youzan.meiye.core.print.PrintHelper;

import rx.functions.Action1;

/**
 * Lets PrintHelper handle the error and restores the connect button. The connected flag is not
 * changed.
 */
class ConnectErrorAction implements Action1<Throwable> {

    final ActionClickListener listener;

    ConnectErrorAction(ActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void call(Throwable throwable) {
        PrintHelper.INSTANCE.handleError(throwable);
        listener.adapter.updateButtons(false, listener.testButton, listener.actionButton);
    }
}
