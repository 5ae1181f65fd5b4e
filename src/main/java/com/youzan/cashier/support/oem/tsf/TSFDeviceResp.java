/*
 * Carries a response code and message; @Keep guards the fields against shrinking.
 */
package com.youzan.cashier.support.oem.tsf;

import android.support.annotation.Keep;

@Keep
public class TSFDeviceResp {
    public int responseCode;
    public String msg;
}
