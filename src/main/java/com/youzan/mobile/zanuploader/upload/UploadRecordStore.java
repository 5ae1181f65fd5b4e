/*
 * Keyed byte storage for block-upload progress: BlockUploadTask loads a record to resume and
 * deletes it once mkfile completes.
 */
package com.youzan.mobile.zanuploader.upload;

interface UploadRecordStore {

    /**
     * Returns the stored bytes or null; BlockUploadTask treats null as no saved progress.
     */
    byte[] loadRecord(String recordKey);

    void deleteRecord(String recordKey);

}
