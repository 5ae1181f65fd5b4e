package com.sunmi.electronicscaleservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the AIDL interface of the Sunmi electronic-scale service (Sunmi S2), which can't be
 * had here. {@link Stub#asInterface} hands back the service when it lives in this process, as a
 * bound {@link SunmiScaleService} does.
 */
public interface ScaleInterface extends IInterface {

    /** Registers the callback that gets every reading from now on. */
    void getData(ScaleCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ScaleInterface {
        static final String DESCRIPTOR = "com.sunmi.electronicscaleservice.ScaleInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ScaleInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A remote binder gives null; generated AIDL code returns a proxy.
            return local instanceof ScaleInterface ? (ScaleInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
