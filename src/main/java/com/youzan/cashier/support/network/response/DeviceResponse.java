/*
 * Gson-mapped response body; @Keep keeps the field names intact for reflection after shrinking.
 */
package com.youzan.cashier.support.network.response;

import android.support.annotation.Keep;

@Keep
public class DeviceResponse {
    public int code;
    public String message;
    public String data;
    public boolean success;
    public String desc;
}
