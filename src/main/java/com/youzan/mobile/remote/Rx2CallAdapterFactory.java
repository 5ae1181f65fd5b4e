/*
 * Adapts Retrofit calls to RxJava 2 Observables. get chooses the Adapter when the declared return
 * type is Observable, and reads its type argument to tell Response<T> from a bare body type.
 * Retrofit then hands each call to adapt, which wraps a fresh clone in Observable.create. There
 * the clone runs synchronously and emits one item before completing.
 */
package com.youzan.mobile.remote;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets service methods return {@code io.reactivex.Observable<Response<T>>} (every answer) or
 * {@code io.reactivex.Observable<T>} (the body; a non-2xx answer is an {@link HttpException}).
 * The call runs on the subscribing thread and is cancelled when the subscriber disposes.
 */
final class Rx2CallAdapterFactory extends CallAdapter.Factory {

    static Rx2CallAdapterFactory create() {
        return new Rx2CallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try the next registered factory for any return type other
        // than Observable.
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("Observable return type must be parameterized");
        }
        // For Observable<? extends Foo>, the upper bound Foo is used.
        Type valueType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(valueType) == Response.class) {
            if (!(valueType instanceof ParameterizedType)) {
                throw new IllegalStateException("Response must be parameterized");
            }
            // For Observable<Response<User>>, responseType is User and each whole Response is
            // emitted.
            return new Adapter(getParameterUpperBound(0, (ParameterizedType) valueType), true);
        }
        return new Adapter(valueType, false);
    }

    private static final class Adapter implements CallAdapter<Object, Observable<?>> {
        private final Type bodyType;
        private final boolean wholeResponse;

        Adapter(Type bodyType, boolean wholeResponse) {
            this.bodyType = bodyType;
            this.wholeResponse = wholeResponse;
        }

        @Override
        public Type responseType() {
            // Retrofit uses this type to choose the converter for the body.
            return bodyType;
        }

        @Override
        public Observable<?> adapt(Call<Object> original) {
            return Observable.<Object>create(emitter -> {
                // Cloning gives each subscription its own request, since a Call can be executed
                // only once.
                Call<Object> call = original.clone();
                emitter.setCancellable(call::cancel);
                Response<Object> response;
                try {
                    response = call.execute();
                } catch (IOException e) {
                    // After disposal the exception, such as the one a cancel causes, is dropped.
                    // Otherwise Observable.create passes the thrown exception on to onError.
                    if (emitter.isDisposed()) {
                        return;
                    }
                    throw e;
                }
                if (emitter.isDisposed()) {
                    return;
                }
                if (wholeResponse) {
                    emitter.onNext(response);
                } else if (response.isSuccessful() && response.body() != null) {
                    emitter.onNext(response.body());
                } else {
                    // Returning here keeps onComplete from following the error.
                    emitter.onError(new HttpException(response));
                    return;
                }
                emitter.onComplete();
            });
        }
    }
}
