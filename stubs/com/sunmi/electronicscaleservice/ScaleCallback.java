package com.sunmi.electronicscaleservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the AIDL callback of the Sunmi electronic-scale service (Sunmi S2), which can't be
 * had here: the service calls getData with the net weight and tare in grams and the scale status.
 */
public interface ScaleCallback extends IInterface {

    void getData(int net, int tare, int status) throws RemoteException;

    abstract class Stub extends Binder implements ScaleCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
