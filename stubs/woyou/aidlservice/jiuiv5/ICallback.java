package woyou.aidlservice.jiuiv5;

import android.os.RemoteException;

/** Stand-in for the Sunmi printer service's result callback (AIDL), which can't be had here. */
public interface ICallback {
    void onRunResult(boolean isSuccess) throws RemoteException;

    void onRaiseException(int code, String msg) throws RemoteException;
}
