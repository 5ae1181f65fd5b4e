package com.youzan.mobile.zanlog.upload;

/**
 * Told how many bytes of a transfer have gone through; {@code total} is -1 when unknown and
 * {@code done} is true once the transfer has ended.
 */
public interface ProgressListener {

    /**
     * Called repeatedly during one transfer. The call with done set to true comes last.
     */
    void onProgress(long bytesRead, long total, boolean done);
}
