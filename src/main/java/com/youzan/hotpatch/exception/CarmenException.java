package com.youzan.hotpatch.exception;

import com.youzan.hotpatch.http.CommonResponse;

/**
 * The gateway answered with an error (400: no patch for this app version).
 */
public class CarmenException extends Exception {
    public final CommonResponse.ErrorResponse errorResponse;

    public CarmenException(CommonResponse.ErrorResponse errorResponse) {
        super(errorResponse.code + " " + errorResponse.msg);
        this.errorResponse = errorResponse;
    }
}
