/*
 * Chains the scheduler transformer and then the error-handling transformer for a Retrofit call.
 * Subscription runs on the io scheduler, while body mapping, error throwing and login broadcasts
 * run on the Android main thread, because observeOn comes before the map.
 */
package com.youzan.mobile.remote.rxjava1;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

import retrofit2.Response;

import rx.Observable;

/**
 * 一站式处理Response返回结果的transformer。包含异常统一，错误处理和线程切换
 *
 */
@Deprecated
public class ResponseRx1Transformer<R extends BaseResponse> implements Observable.Transformer<Response<R>, R> {

    private Context context;

    public ResponseRx1Transformer(Context context) {
        this.context = context;
    }

    @Override
    public Observable<R> call(Observable<Response<R>> responseObservable) {
        return responseObservable
                .compose(new SchedulersRx1Transformer<Response<R>>())
                .compose(new ErrorHandlingRx1Transformer<Response<R>, R>(context));
    }
}
