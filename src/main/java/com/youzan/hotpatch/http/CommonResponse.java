package com.youzan.hotpatch.http;

/**
 * The API gateway's envelope: {"response": ...} or {"error_response": {"code", "msg"}}.
 */
public class CommonResponse<T> {
    public T response;
    public ErrorResponse error_response;

    public static class ErrorResponse {
        public int code;
        public String msg;
    }
}
