/*
 * Unwraps each response to its data, one item for one item; in RxJava 1, null data passes on as a
 * null item.
 */
package com.youzan.meiye.base.network.transformer;

import com.youzan.meiye.base.network.response.BaseResponse;

import rx.Observable;
import rx.functions.Func1;

public class DataTransformer<T extends BaseResponse<R>, R> implements Observable.Transformer<T, R> {
    @Override
    public Observable<R> call(Observable<T> observable) {
        return transform(observable);
    }

    public Observable<R> transform(Observable<T> observable) {
        return observable.map(new Func1<T, R>() {
            @Override
            public R call(T response) {
                return extractData(response);
            }

            public R extractData(T response) {
                // A null response throws NullPointerException here, which map turns into onError.
                return response.getData();
            }
        });
    }
}
