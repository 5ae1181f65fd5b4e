package com.sunmi.electronicscaleservice;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the scale service of a Sunmi S2, which can't be had here: the binder a run binds.
 * It keeps the callbacks the app registers and hands them the readings the run puts on the scale
 * with {@link #putWeight(int, int, int)}.
 */
public class SunmiScaleService extends ScaleInterface.Stub {

    private final List<ScaleCallback> callbacks = new ArrayList<>();

    @Override
    public synchronized void getData(ScaleCallback callback) throws RemoteException {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    // ---- the run's side ----

    /** A reading: net and tare in grams, status 0 for a stable weight. */
    public void putWeight(int net, int tare, int status) throws RemoteException {
        List<ScaleCallback> targets;
        synchronized (this) {
            targets = new ArrayList<>(callbacks);
        }
        for (ScaleCallback callback : targets) {
            callback.getData(net, tare, status);
        }
    }

    public synchronized int listeners() {
        return callbacks.size();
    }
}
