package com.youzan.mobile.zannet.scheduler;

import rx.Observable;

/**
 * 线程调度切换，实现{@link Observable.Transformer}定义模板
 */
public class SchedulerTransformer<T> implements Observable.Transformer<T,T> {

    @Override
    public Observable<T> call(Observable<T> observable) {
        return applySchedulers(observable);
    }

    /**
     * 对Observable线程转换
     */
    public Observable<T> applySchedulers(Observable<T> observable){
        // The work chain is subscribed on the io scheduler and observed on the main thread.
        return observable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
