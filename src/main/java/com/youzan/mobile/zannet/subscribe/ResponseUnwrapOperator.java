/*
 * A stateless Rx operator that turns each Retrofit Response into its body for a success status, or
 * into an HttpException that carries the message and status code.
 */
package com.youzan.mobile.zannet.subscribe;

import com.youzan.mobile.zannet.exception.HttpException;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;

/**
 * http响应解析
 */
final class ResponseUnwrapOperator<T> implements Observable.Operator<T, Response<T>> {
    /**
     * One shared instance serves every type, because the operator keeps no state.
     */
    private static final ResponseUnwrapOperator<Object> INSTANCE = new ResponseUnwrapOperator<Object>();

    /**
     * The unchecked cast holds because the type parameter only shapes the subscriber created in
     * call.
     */
    static <R> ResponseUnwrapOperator<R> getInstance() {
        //noinspection unchecked
        return (ResponseUnwrapOperator<R>) INSTANCE;
    }

    @Override
    public Subscriber<? super Response<T>> call(final Subscriber<? super T> downstream) {
        // Passing downstream links the subscriptions, so unsubscribing downstream also
        // unsubscribes this subscriber.
        return new Subscriber<Response<T>>(downstream) {
            @Override
            public void onNext(final Response<T> tResponse) {
                emit(tResponse);
            }

            private void emit(final Response<T> tResponse) {
                // Example: a 200 response emits its body; a 404 becomes HttpException(message,
                // 404).
                if (tResponse.isSuccessful()) {
                    downstream.onNext(tResponse.body());
                } else {
                    downstream.onError(new HttpException(tResponse.message(), tResponse.code()));
                }
            }

            @Override
            public void onCompleted() {
                downstream.onCompleted();
            }

            @Override
            public void onError(final Throwable throwable) {
                // Upstream failures such as I/O exceptions pass through unchanged, not as
                // HttpException.
                downstream.onError(throwable);
            }
        };
    }
}
