package com.youzan.cashier.support.core;

import android.content.Context;
import android.content.Intent;

import rx.Observable;

/**
 * A bound-service link to a vendor device service (AIDL), opened by hand: connect binds the
 * service, disconnect unbinds it.
 */
public class AidlConnection extends ServiceDeviceConnection implements IConnection {

    public AidlConnection(Context context, Intent bindIntent) {
        super(context, bindIntent);
    }

    /**
     * Holds no state of its own: connect, isConnected and disconnect each hand straight to the
     * ServiceDeviceConnection base.
     */
    @Override
    public Observable<?> connect() {
        return createTask();
    }

    @Override
    public boolean isConnected() {
        return isSupported();
    }

    @Override
    public void disconnect() {
        reset();
    }
}
