/*
 * Applies threading, status checks and file tagging to a stream of QiNiuUploadResponse replies.
 * The request subscribes on the given scheduler, or on the IO pool when that is null. Results are
 * delivered on the given scheduler, or on the Android main thread when that is null. The mapping
 * then runs on that delivery thread.
 */
package com.youzan.mobile.zanuploader.http.operator;

import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.upload.UploadFile;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QiniuUploadOperator implements Observable.Transformer<Response<QiNiuUploadResponse>, QiNiuUploadResponse> {
    private Scheduler subscribeOn;
    private Scheduler observeOn;
    /**
     * Attached to every successful body so downstream code can tell which file the reply belongs
     * to.
     */
    private UploadFile uploadFile;

    public QiniuUploadOperator(Scheduler subscribeOn, Scheduler observeOn, UploadFile uploadFile) {
        this.subscribeOn = subscribeOn;
        this.observeOn = observeOn;
        this.uploadFile = uploadFile;
    }

    @Override
    public Observable<QiNiuUploadResponse> call(Observable<Response<QiNiuUploadResponse>> preApply) {
        return apply(preApply);
    }

    public Observable<QiNiuUploadResponse> apply(Observable<Response<QiNiuUploadResponse>> preApply) {
        return preApply
                .subscribeOn(
                        subscribeOn == null ? Schedulers.io() : subscribeOn
                )
                .observeOn(
                        observeOn == null ? AndroidSchedulers.mainThread() : observeOn
                )
                .map(new Func1<Response<QiNiuUploadResponse>, QiNiuUploadResponse>() {
                    @Override
                    public QiNiuUploadResponse call(final Response<QiNiuUploadResponse> response) {
                        // 401 maps to -1016, and any other failure status or a missing body maps
                        // to -1013; for example, a 413 reply throws UploadErrorException(-1013),
                        // which ends the stream with onError.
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

                        QiNiuUploadResponse uploadResponse = response.body();
                        uploadResponse.uploadFile = uploadFile;
                        return uploadResponse;
                    }
                });
    }
}
