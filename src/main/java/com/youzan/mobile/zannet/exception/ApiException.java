/*
 * Unchecked exception carrying only a message, thrown by LoggingInterceptor for rejected
 * responses.
 */
package com.youzan.mobile.zannet.exception;

public class ApiException extends RuntimeException {
    public ApiException(String message) {
        super(message);
    }
}
