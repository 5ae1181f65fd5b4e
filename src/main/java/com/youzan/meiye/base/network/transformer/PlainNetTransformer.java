package com.youzan.meiye.base.network.transformer;

import com.youzan.meiye.base.network.response.PlainResponse;

import rx.Observable;

/**
 * Unwraps a {@link PlainResponse}: scheduled like {@link ResponseTransformer}, an error code ends
 * the stream with a NetException, and a success gives its data.
 */
public class PlainNetTransformer<T> implements Observable.Transformer<PlainResponse<T>, T> {

    @Override
    public Observable<T> call(Observable<PlainResponse<T>> observable) {
        // All unwrapping rules live in ResponseTransformer; this only fixes its types for
        // PlainResponse.
        return observable.compose(new ResponseTransformer<PlainResponse<T>, T>());
    }
}
