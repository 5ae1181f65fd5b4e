/*
 * Standard pipeline for single responses: it sets the threads, throws on error codes, and then
 * unwraps the data. The threading depends on whether AppHolder is initialized.
 */
package com.youzan.meiye.base.network.transformer;

import android.os.AsyncTask;

import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.base.network.response.BaseResponse;
import com.youzan.mobile.zannet.scheduler.SchedulerTransformer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResponseTransformer<T extends BaseResponse<R>, R> implements Observable.Transformer<T, R> {

    @Override
    public Observable<R> call(Observable<T> observable) {
        return transform(observable);
    }

    public Observable<R> transform(Observable<T> observable) {
        if (AppHolder.isInitialized()) {
            // Calls subscribed here run one after another on the shared serial executor. Because
            // observeOn comes first, the error check and the unwrapping run on the main thread.
            return observable
                    .subscribeOn(Schedulers.from(AsyncTask.SERIAL_EXECUTOR))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(new ErrorCheckTransformer<T>())
                    .compose(new DataTransformer<T, R>());
        } else {
            // Without AppHolder, threading comes from the network library's scheduler transformer,
            // while the error check and unwrapping steps are the same.
            return observable
                    .compose(new SchedulerTransformer<>())
                    .compose(new ErrorCheckTransformer<T>())
                    .compose(new DataTransformer<T, R>());
        }
    }
}
