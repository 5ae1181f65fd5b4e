/*
 * Unchecked exception pairing a message with an HTTP status code; the no-argument constructor
 * leaves statusCode at 0.
 */
package com.youzan.mobile.zannet.exception;

public class HttpException  extends RuntimeException {
    public int statusCode;
    public HttpException(){}
    public HttpException(String message,int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }
}
