/*
 * Callback for upload progress; ProgressRequestBody passes the bytes written so far and the body's
 * content length.
 */
package com.youzan.mobile.zanuploader.http;

public interface ProgressListener {
    void onProgress(long progress, long total);
}
