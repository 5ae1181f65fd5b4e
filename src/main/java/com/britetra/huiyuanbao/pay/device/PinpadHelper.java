package com.britetra.huiyuanbao.pay.device;

import android.content.Context;
import android.util.Log;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.pinpad.Pinpad;

/** Gets the PIN pad ready for a message: the device service logged in, the pad open, in work mode. */
public final class PinpadHelper {
    private PinpadHelper() {
    }

    public static boolean prepare(Pinpad pinpad, Context context) {
        // A ReloginException lets preparation go on to the pad steps; any other RequestException
        // logs and ends with false before the pad is touched.
        try {
            DeviceService.login(context);
        } catch (ReloginException e) {
            // logged in already
        } catch (RequestException e) {
            Log.e("PinpadHelper", "login failed: " + e.getMessage());
            return false;
        }
        if (!pinpad.b()) {
            Log.e("PinpadHelper", Pinpad.d(pinpad.f()));
            return false;
        }
        if (!pinpad.a(new com.landicorp.pinpad.f())) {
            return pinpad.e();
        }
        return true;
    }

    /**
     * Same result as prepare.
     */
    public static boolean connect(Pinpad pinpad, Context context) {
        return prepare(pinpad, context);
    }
}
