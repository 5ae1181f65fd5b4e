/*
 * Unchecked exception that the transformers throw inside map, so the stream ends in onError
 * carrying the message and the server or HTTP code.
 */
package com.youzan.mobile.remote.response;

/**
 * 服务器返回了打包在body的响应，表示本次加载失败
 */
public class ErrorResponseException extends RuntimeException {

    public int errorCode;

    public ErrorResponseException(String message, int code) {
        super(message);
        errorCode = code;
    }

}
