package com.youzan.mobile.zanuploader.upload;

/**
 * Progress of one file of an upload, posted on the uploader's bus: the upload it belongs to, the
 * bytes of the current request written so far and that request's total, and the file's size
 * (the amount the upload's count grows by once the request is done).
 */
final class ProgressEvent {

    private final String uploadId;
    private final long currentBytes;
    private final long totalBytes;
    private final long increment;

    /**
     * All fields are final, so an event cannot change after it is posted on the bus.
     */
    ProgressEvent(String uploadId, long currentBytes, long totalBytes, long increment) {
        this.uploadId = uploadId;
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.increment = increment;
    }

    String getUploadId() {
        return uploadId;
    }

    long getCurrentBytes() {
        return currentBytes;
    }

    long getTotalBytes() {
        return totalBytes;
    }

    long getIncrement() {
        return increment;
    }
}
