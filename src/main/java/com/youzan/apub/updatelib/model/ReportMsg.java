package com.youzan.apub.updatelib.model;

import com.google.gson.annotations.SerializedName;

/**
 * The message of a report: its code (1 installed, 2 cancelled, 3 download failed) and text.
 */
public class ReportMsg {
    @SerializedName("error_code")
    private final int errorCode;
    @SerializedName("msg")
    private final String msg;

    /**
     * No getters: the fields are only read when Gson writes them out as error_code and msg.
     */
    public ReportMsg(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }
}
