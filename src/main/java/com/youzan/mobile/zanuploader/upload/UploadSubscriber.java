/*
 * Adapts an Rx upload stream to the plain UploadCallback. Each emitted QiNiuUploadResponse is
 * collected and reported through onChunk, completion hands over the collected list, and any error
 * is reduced to an integer code.
 */
package com.youzan.mobile.zanuploader.upload;

import android.support.annotation.NonNull;

import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import rx.Subscriber;

final class UploadSubscriber extends Subscriber {

    @NonNull
    private final UploadCallback callback;

    /**
     * Created on the first response, so onComplete passes null when nothing was emitted.
     */
    private ArrayList<QiNiuUploadResponse> responses;


    public UploadSubscriber(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(Object o) {
        addResponse((QiNiuUploadResponse) o);
    }

    @Override
    public void onCompleted() {
        callback.onComplete(responses);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // -1013 is the code for any throwable not matched below; UploadErrorException keeps its
        // own code, so a -1008 from a missing file arrives unchanged.
        int error = -1013;
        if (e instanceof UploadErrorException) {
            error = ((UploadErrorException) e).getCode();
        } else if (e instanceof UnknownHostException) {
            error = -1003;
        } else if (e instanceof SocketTimeoutException) {
            error = -1001;
        } else if (e instanceof ConnectException) {
            error = -1004;
        } else if (e instanceof FileNotFoundException) {
            error = -1008;
        }
        callback.onError(error);
    }

    public void addResponse(QiNiuUploadResponse response) {
        if (responses == null) {
            responses = new ArrayList<>();
        }
        responses.add(response);
        callback.onChunk(response);
    }

    interface UploadCallback {
        void onError(int response);

        void onChunk(QiNiuUploadResponse response);

        void onComplete(ArrayList<QiNiuUploadResponse> response);
    }
}
