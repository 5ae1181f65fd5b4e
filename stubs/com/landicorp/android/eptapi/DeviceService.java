package com.landicorp.android.eptapi;

import android.content.Context;

import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;

/**
 * Stand-in for the Landi EPT API device service, which can't be had here. An app logs in before
 * it uses the card readers, PIN pad or printer and logs out when done; a second login without a
 * logout is refused as on the device.
 */
public final class DeviceService {
    private static Context loggedIn;

    private DeviceService() {
    }

    public static synchronized void login(Context context)
            throws ServiceOccupiedException, ReloginException, UnsupportMultiProcess, RequestException {
        if (context == null) {
            throw new RequestException("no context");
        }
        if (loggedIn != null) {
            throw new ReloginException("already logged in");
        }
        loggedIn = context;
    }

    public static synchronized void logout() {
        loggedIn = null;
    }

    public static synchronized boolean isLoggedIn() {
        return loggedIn != null;
    }
}
