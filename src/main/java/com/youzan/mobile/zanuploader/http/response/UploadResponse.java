/*
 * Reply to a raw body upload: ctx holds an upload context string, and crc32 holds the server's
 * checksum, which Crc32CheckOperator compares.
 */
package com.youzan.mobile.zanuploader.http.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadResponse extends BaseResponse {

    @SerializedName("ctx")
    public String uploadContext;

    @SerializedName("crc32")
    public long crc32;

    @Expose
    private boolean enabled = false;
}
