package com.youzan.mobile.zanlog.upload;

import java.io.File;

import rx.Observable;

/**
 * Sends one packed log file somewhere; emits true once the file has been taken.
 */
public interface LogUploader {

    /**
     * userId may be null or empty. TokenLogUploader then stores the file under its bare name.
     */
    Observable<Boolean> upload(File logFile, String userId);
}
