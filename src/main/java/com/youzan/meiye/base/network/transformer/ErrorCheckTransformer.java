/*
 * Lets responses pass unchanged when isErrorCode() is false. Otherwise it builds a NetException
 * from the message, the code and the data serialized as JSON, logs it and throws it. map turns the
 * throw into onError and ends the stream.
 */
package com.youzan.meiye.base.network.transformer;

import com.google.gson.Gson;
import com.youzan.meiye.base.network.response.BaseResponse;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zanlog.ZanLog;

import rx.Observable;
import rx.functions.Func1;

public class ErrorCheckTransformer<T extends BaseResponse> implements Observable.Transformer<T, T> {

    @Override
    public Observable<T> call(Observable<T> observable) {
        return transform(observable);
    }

    public Observable<T> transform(Observable<T> observable) {
        return observable.map(new Func1<T, T>() {
            @Override
            public T call(T response) {
                return checkError(response);
            }

            public T checkError(T response) {
                if (!response.isErrorCode()) {
                    return response;
                }
                // A null message falls back to a fixed user-facing text. Gson turns null data into
                // the string "null", so extra is never null here.
                NetException ex = new NetException(response.getMessage() == null ? "服务器开了个小差" : response.getMessage(),
                        response.getCode(), new Gson().toJson(response.getData()));
                ZanLog.log("PlainErrorCheckerTransformer", "code=" + ex.code
                        + ", data=" + (ex.extra == null ? "" : ex.extra) + ", message=" + ex.getMessage());
                throw ex;
            }
        });
    }
}
