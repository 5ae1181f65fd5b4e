package com.youzan.mobile.zanuploader.http;

/**
 * Unchecked so it can be thrown from inside Rx map functions and arrive at the subscriber's
 * onError.
 */
public class UploadErrorException extends RuntimeException {
    private int code;

    public UploadErrorException(int code) {
        this.code = code;
    }

    /**
     * 状态码
     * <p/>
     * -1016 ： access token invalid
     * -1013 ： request failed or empty response
     *
     * @return 状态码
     */
    public int getCode() {
        return code;
    }
}
