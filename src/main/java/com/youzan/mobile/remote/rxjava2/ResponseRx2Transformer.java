/*
 * RxJava 2 transformer that applies thread switching and then error handling to a Retrofit
 * Response stream, emitting the parsed body or an ErrorResponseException.
 */
package com.youzan.mobile.remote.rxjava2;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import retrofit2.Response;

/**
 * 一站式处理Response返回结果的transformer。包含异常统一，错误处理和线程切换
 */
public class ResponseRx2Transformer<R extends BaseResponse>
        implements ObservableTransformer<Response<R>, R> {

    private Context context;


    public ResponseRx2Transformer(Context context) {
        this.context = context;
    }

    @Override
    public ObservableSource<R> apply(Observable<Response<R>> responseObservable) {
        // The order matters: because the error handler comes after observeOn, its map, its throws
        // and any login broadcast run on the Android main thread.
        return responseObservable
                .compose(new SchedulersRx2Transformer<Response<R>>())
                .compose(new ErrorHandlingRx2Transformer<Response<R>, R>(context));
    }
}
