/*
 * Turns each upload reply into its parsed body. It fails the stream with UploadErrorException when
 * the HTTP call failed, or when the server's crc32 differs from the expected one.
 */
package com.youzan.mobile.zanuploader.http.operator;

import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.UploadResponse;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public class Crc32CheckOperator implements Observable.Transformer<Response<UploadResponse>, UploadResponse> {
    private long crc32;

    public Crc32CheckOperator(long crc32) {
        this.crc32 = crc32;
    }

    @Override
    public Observable<UploadResponse> call(Observable<Response<UploadResponse>> preApply) {
        return apply(preApply);
    }

    public Observable<UploadResponse> apply(Observable<Response<UploadResponse>> preApply) {
        return preApply
                .map(new Func1<Response<UploadResponse>, UploadResponse>() {
                    @Override
                    public UploadResponse call(Response<UploadResponse> response) {

                        // Status mapping: 401 gives -1016, and any other non-2xx status or a 2xx
                        // reply with no body gives -1013, for example a 500 or an empty 200.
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
                        UploadResponse uploadResponse = response.body();
                        //校验服务端返回的crc32
                        if (crc32 != uploadResponse.crc32) {
                            throw new UploadErrorException(code);
                        }
                        // The HTTP status, for example 200, overwrites the body's code so
                        // subscribers see it.
                        uploadResponse.code = response.code();
                        return uploadResponse;
                    }
                });

    }
}
