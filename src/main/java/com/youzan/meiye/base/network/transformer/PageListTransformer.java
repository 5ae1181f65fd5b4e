/*
 * Maps each page-list response to the pair its getListData returns: a result of type R and an
 * Integer.
 */
package com.youzan.meiye.base.network.transformer;

import android.support.v4.util.Pair;

import com.youzan.meiye.base.network.response.PageListResponse;

import rx.Observable;
import rx.functions.Func1;

public class PageListTransformer<T extends PageListResponse<R>, R> implements
        Observable.Transformer<T, Pair<R, Integer>> {
    @Override
    public Observable<Pair<R, Integer>> call(Observable<T> observable) {
        return transform(observable);
    }

    public Observable<Pair<R, Integer>> transform(Observable<T> observable) {
        return observable.map(new Func1<T, Pair<R, Integer>>() {
            @Override
            public Pair<R, Integer> call(T response) {
                return extractPage(response);
            }

            public Pair<R, Integer> extractPage(T response) {
                // Whatever getListData returns, even null, becomes the item sent downstream.
                return response.getListData();
            }
        });
    }
}
