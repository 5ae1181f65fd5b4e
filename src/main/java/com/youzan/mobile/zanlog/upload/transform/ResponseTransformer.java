/*
 * Turns an Rx stream of reply envelopes into a stream of their payloads, raising an error for
 * failed replies and moving work onto the IO and main threads.
 */
package com.youzan.mobile.zanlog.upload.transform;

import com.youzan.mobile.zanlog.upload.response.NetResponse;

import rx.Observable;
import rx.functions.Func1;

public class ResponseTransformer<T extends NetResponse<R>, R> implements Observable.Transformer {

    @Override
    public Object call(Object observable) {
        // Raw-type entry point that forwards to the typed transform.
        return transform((Observable) observable);
    }


    /**
     * 处理服务器返回的结果
     * 1. 检查返回值是否正确
     * 2. 处理异常
     */
    @SuppressWarnings({"unchecked"})
    public Observable<R> transform(Observable<T> source) {
        return source
                .map(new Func1<T, R>() {
                    @Override
                    public R call(T response) {
                        return unwrap(response);
                    }

                    private R unwrap(T response) {
                        if (isFailed(response)) {
                            throw new RuntimeException("服务器开了个小差");
                        }

                        // The nested response wins when present, so its data is returned even if
                        // top-level data is also set.
                        return response.response != null ? response.response.data : response.data;
                    }
                })


                //指定调度器
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())

                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    private boolean isFailed(NetResponse response) {
        if (response.response != null) {
            // A nested code passes as 10000 or 200; without a nested response, only top-level code
            // 0 passes, so e.g. code 5 makes map throw and the stream errors.
            return response.response.code != NetResponse.SZResponse.CODE_SUCCESS
                    && response.response.code != 200;
        } else {
            return response.code != NetResponse.CODE_SUCCESS;
        }
    }

}
