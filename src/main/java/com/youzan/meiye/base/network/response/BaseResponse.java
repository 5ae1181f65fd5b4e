package com.youzan.meiye.base.network.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The back end's envelope: {"code":200,"message":"...","data":...}. A code other than
 * {@link #CODE_SUCCESS} is an error whose message is meant for the user.
 */
@Keep
public class BaseResponse<T> {

    public static final int CODE_SUCCESS = 200;

    /**
     * A missing code stays 0, which isErrorCode counts as an error.
     */
    @SerializedName("code")
    public int code;

    /**
     * "msg" is read as well, for bodies that name the field that way.
     */
    @SerializedName(value = "message", alternate = {"msg"})
    public String message;

    @SerializedName("data")
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isErrorCode() {
        // Only exactly 200 counts as success; every other code, 2xx included, is an error.
        return code != CODE_SUCCESS;
    }
}
