package com.youzan.apub.updatelib;

import java.io.File;

/**
 * APK download callback
 */
public interface DownloadCallback {
    /**
     * 下载进度回调
     *
     * @param total      需要下载的总长度
     * @param downloaded 已经下载的长度
     */
    void onProgress(long total, long downloaded);

    /**
     * 下载完成
     *
     * @param file 下载的文件
     */
    void onDownloaded(File file);

    /**
     * 下载失败
     *
     * @param e Exception
     */
    void onFailed(Throwable e);
}
