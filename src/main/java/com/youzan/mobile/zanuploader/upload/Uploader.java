/*
 * Holds a config and turns an upload job into an Observable of upload responses.
 */
package com.youzan.mobile.zanuploader.upload;

import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import rx.Observable;

@SuppressWarnings("WeakerAccess")
public class Uploader {
    public static boolean debug = false;
    private UploadConfig config;

    @SuppressWarnings("UnusedDeclaration")
    public static Uploader create(UploadConfig config) {
        Uploader uploader = new Uploader();
        uploader.config = config;
        return uploader;
    }

    public Observable<QiNiuUploadResponse> upload(UploadJob request) {
        // Writes this uploader's config into the shared UploadManager singleton before each
        // upload, so the most recent caller's config is the one set.
        UploadManager.getInstance().setConfig(config);
        // Uses create, so the task is not added to the registry; work subscribes on the io
        // scheduler and results arrive on the Android main thread.
        return UploadTaskRegistry.create(request).setSubscribeScheduler(rx.schedulers.Schedulers.io()).setObserveScheduler(rx.android.schedulers.AndroidSchedulers.mainThread()).buildUploadObservable();
    }
}
