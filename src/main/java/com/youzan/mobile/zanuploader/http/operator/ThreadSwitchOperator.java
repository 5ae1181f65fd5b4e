/*
 * Generic form of the upload reply handling. For any stream of Retrofit Response<R> it picks the
 * subscribe and observe schedulers, falling back to the IO pool and the Android main thread when
 * given null, and then unwraps the body.
 */
package com.youzan.mobile.zanuploader.http.operator;

import com.youzan.mobile.zanuploader.http.UploadErrorException;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * T is bound to Response<R> so the map can read the status and body while emitting plain R values.
 */
public class ThreadSwitchOperator<T extends Response<R>, R> implements Observable.Transformer<T, R> {
    private Scheduler subscribeOn;
    private Scheduler observeOn;

    public ThreadSwitchOperator(Scheduler subscribeOn, Scheduler observeOn) {
        this.subscribeOn = subscribeOn;
        this.observeOn = observeOn;
    }

    @Override
    public Observable<R> call(Observable<T> preworkFile) {
        return apply(preworkFile);
    }

    public Observable<R> apply(Observable<T> preworkFile) {
        return preworkFile
                .subscribeOn(subscribeOn == null ? Schedulers.io() : subscribeOn)
                .observeOn(observeOn == null ? AndroidSchedulers.mainThread() : observeOn)
                .map(new Func1<T, R>() {
                    @Override
                    public R call(final T response) {
                        // Same status rules as the other operators: 401 gives -1016, and other
                        // failures or an empty body give -1013; unlike QiniuUploadOperator,
                        // nothing is attached to the body.
                        int code = 0;
                        if (!response.isSuccessful() || response.body() == null) {
                            if (response.code() == 401) {
                                code = -1016;
                            } else {
                                code = -1013;
                            }
                        }
                        if (code < 0) {
                            throw new UploadErrorException(code);
                        }
                        return response.body();
                    }
                });
    }
}
