package com.youzan.apub.updatelib.http;

/**
 * The API gateway's envelope: {"response": ...} or {"error_response": {"code", "msg"}}. It is itself
 * read as a BizResponse whose error is the gateway's.
 */
@SuppressWarnings("rawtypes")
public class CarmenResponse<T> extends BizResponse {
    /**
     * Gson fills this from the "response" key; renaming it breaks parsing.
     */
    public T response;
}
