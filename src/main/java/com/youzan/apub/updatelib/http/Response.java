package com.youzan.apub.updatelib.http;

/**
 * The outcome of one call: the gateway's envelope, or the error that kept it from coming.
 */
public class Response<T> {
    private final Throwable error;
    private final CarmenResponse<T> successResponse;

    /**
     * Built only through success or failure, so a failure never carries a body and a success never
     * carries an error.
     */
    private Response(Throwable error, CarmenResponse<T> successResponse) {
        this.error = error;
        this.successResponse = successResponse;
    }

    static <T> Response<T> success(CarmenResponse<T> body) {
        return new Response<>(null, body);
    }

    static <T> Response<T> failure(Throwable error) {
        return new Response<>(error, null);
    }

    public Throwable getError() {
        return error;
    }

    public CarmenResponse<T> getSuccessResponse() {
        return successResponse;
    }
}
