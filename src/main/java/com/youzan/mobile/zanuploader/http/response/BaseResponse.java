/*
 * A plain holder with no logic: Gson fills code, error and msg by their serialized names, and the
 * other three fields are assigned after parsing, so one object carries the server's answer
 * together with its file, upload outcome and an extra string.
 */
package com.youzan.mobile.zanuploader.http.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.zanuploader.upload.ResponseInfo;
import com.youzan.mobile.zanuploader.upload.UploadFile;

/**
 * code, error and msg come from the JSON. The fields marked Expose are set on the client side and
 * are not part of the server payload.
 */
public class BaseResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("error")
    public String error;

    @SerializedName("msg")
    public String message;

    /**
     * Filled in by QiniuUploadOperator with the file the response belongs to.
     */
    @Expose
    public UploadFile uploadFile;

    @Expose
    public ResponseInfo responseInfo;

    @Expose
    public String extra;
}
