/*
 * Builds the RxJava Observable that uploads one file as a multipart request with a "token" part
 * and a "file" part. Progress from the request body is posted on RxBus as a ProgressEvent tagged
 * with the task's key. The response passes through QiniuUploadOperator with the task's schedulers,
 * and failed attempts are retried.
 */
package com.youzan.mobile.zanuploader.upload;

import com.youzan.mobile.zanuploader.http.ProgressListener;
import com.youzan.mobile.zanuploader.http.ProgressRequestBody;
import com.youzan.mobile.zanuploader.http.QiniuApi;
import com.youzan.mobile.zanuploader.http.operator.QiniuUploadOperator;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Scheduler;

final class UploadTask {

    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;
    /**
     * Identifies this task's ProgressEvents on RxBus.
     */
    private final String key;
    /**
     * token
     */
    private final String token;
    private final UploadFile uploadFile;
    private final QiniuApi httpApi;
    /**
     * The number of extra attempts after a failure, passed to retry.
     */
    private final int retryCount;

    UploadTask(QiniuApi httpApi,
               UploadFile uploadFile, String key,
               Scheduler subscribeScheduler,
               Scheduler observeScheduler,
               int retryCount) {
        this.token = uploadFile.getMimeType();
        this.key = key;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.httpApi = httpApi;
        this.uploadFile = uploadFile;
        this.retryCount = retryCount;
    }

    Observable<QiNiuUploadResponse> createUploadObservable() {
        final File file = uploadFile.getFile();
        // The file and size are read once, when the Observable is built, and every retry reuses
        // them.
        final long size = uploadFile.getSize();

        MultipartBody.Part tokenPart = MultipartBody.Part.createFormData("token", token);

        // Each chunk written reports bytesWritten and contentLength. The event also carries size,
        // the local file length from getSize.
        ProgressRequestBody responseBody = new ProgressRequestBody(
                RequestBody.create(MediaType.parse("application/octet-stream"), file),
                new ProgressListener() {
                    @Override
                    public void onProgress(long bytesWritten, long contentLength) {
                        RxBus.getInstance().post(new ProgressEvent(key, bytesWritten, contentLength, size));
                    }
                });

        // The multipart filename is the File's own name.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), responseBody);

        // Fixed upload endpoint; the operator maps the response using the task's schedulers, then
        // retry(retryCount) applies retries.
        return httpApi.uploadMultipart("https://up.qbox.me/", tokenPart, filePart)
                .compose(new QiniuUploadOperator(subscribeScheduler, observeScheduler, uploadFile))
                .retry(retryCount);
    }
}
