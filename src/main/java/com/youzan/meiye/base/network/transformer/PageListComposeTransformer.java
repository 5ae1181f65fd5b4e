/*
 * Complete page-list pipeline: the network library's scheduler transformer, then the error check,
 * then extraction of the page pair.
 */
package com.youzan.meiye.base.network.transformer;

import android.support.v4.util.Pair;

import com.youzan.meiye.base.network.response.PageListResponse;
import com.youzan.mobile.zannet.scheduler.SchedulerTransformer;

import rx.Observable;

public class PageListComposeTransformer<T extends PageListResponse<R>, R>
        implements Observable.Transformer<T, Pair<R, Integer>> {

    @Override
    public Observable<Pair<R, Integer>> call(Observable<T> observable) {
        return transform(observable);
    }

    public Observable<Pair<R, Integer>> transform(Observable<T> observable) {
        return observable.compose(new SchedulerTransformer<>())
                .compose(new ErrorCheckTransformer<T>())
                .compose(new PageListTransformer<T, R>());
    }
}
