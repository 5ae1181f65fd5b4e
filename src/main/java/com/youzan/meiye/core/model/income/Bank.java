/*
 * Gson-mapped bank entry with a numeric code, a bank name, and the "tenpay" JSON object bound to
 * the empty TenpayInfo class.
 */
package com.youzan.meiye.core.model.income;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Bank {
    @SerializedName("code")
    public int code;

    @SerializedName("bankName")
    public String bankName;

    @SerializedName("tenpay")
    public TenpayInfo needArea;

    public class TenpayInfo {

    }
}
