package com.youzan.apub.updatelib.http;

/**
 * The service's answer: data, or an error.
 */
public class BizResponse<T> {
    public T data;
    /**
     * Gson fills fields by these names from the JSON keys, so renaming them breaks parsing.
     */
    public ErrorResponse error_response;

    public static class ErrorResponse {
        public int code;
        public String msg;
    }
}
