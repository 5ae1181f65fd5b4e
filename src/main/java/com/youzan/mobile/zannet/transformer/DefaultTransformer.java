package com.youzan.mobile.zannet.transformer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The usual threading of a request: the work runs on the io scheduler and the results arrive on
 * the main thread.
 */
public class DefaultTransformer<T> implements Observable.Transformer<T, T> {

    @Override
    public Observable<T> call(Observable<T> observable) {
        // subscribeOn moves the upstream work to io wherever it is placed. observeOn moves only
        // what follows it, so results reach the main thread.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
