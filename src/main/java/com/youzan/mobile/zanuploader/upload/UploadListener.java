/*
 * Callbacks that an upload reports through: a result for each file, byte progress, an error code,
 * or the full list of results.
 */
package com.youzan.mobile.zanuploader.upload;

import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import java.io.Serializable;
import java.util.ArrayList;

public interface UploadListener extends Serializable {
    void onSingleComplete(QiNiuUploadResponse uploadSingleResult);
    void onError(int errorCode);
    void onAllComplete(ArrayList<QiNiuUploadResponse> allCompleteResult);
    void onProgress(long uploadedBytes, long totalBytes);
}
