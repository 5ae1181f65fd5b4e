/*
 * Response body for PrinterApi calls; S2Printer treats responseCode 0 as success.
 */
package com.youzan.cashier.support.network.response;

import android.support.annotation.Keep;

@Keep
public class TSFDeviceResp {

    public int responseCode;
    public String msg;

}
