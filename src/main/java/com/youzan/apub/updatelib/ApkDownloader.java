/*
 * Downloads an update APK into a cache folder and turns progress, completion and failure into
 * broadcasts. The file name is the MD5 of the download URL, so a repeat request for the same URL
 * reuses an existing non-empty file without going to the network. A new download goes to a "_tmp"
 * file that is renamed only on success, so a partial download never sits under the final name.
 * Failures are also reported through UpdateTask for the given packageId.
 */
package com.youzan.apub.updatelib;

import android.text.TextUtils;

import com.youzan.apub.updatelib.util.DirUtils;
import com.youzan.apub.updatelib.util.Md5Util;

import java.io.File;

/**
 * APK Downloader
 */
public class ApkDownloader {
    private UpdateApi fetcher;
    private UpdateConfig host;

    /**
     * APK 下载器
     *
     * @param fetcher 接口实现
     * @param host    HotfixHost
     */
    ApkDownloader(UpdateApi fetcher, UpdateConfig host) {
        this.fetcher = fetcher;
        this.host = host;
    }

    /**
     * 下载功能实现
     *
     * @param packageId   Apub packageId
     * @param baseDir     缓存文件夹
     * @param downloadUrl 下载地址
     */
    void downloadApk(final int packageId, final String baseDir, final String downloadUrl) {
        // This callback is the single outlet for all results. The inner download callback below
        // funnels into it.
        final DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onProgress(long totalLen, long downloadLen) {
                BroadcastManager.getInstance().sendDownloadProgress(host.getApplication(), totalLen, downloadLen);
            }

            @Override
            public void onDownloaded(File file) {
                BroadcastManager.getInstance().sendDownloadRequest(host.getApplication(), file.getAbsolutePath());

            }

            @Override
            public void onFailed(Throwable e) {
                // Each failure path, including local file errors, reports the failure for
                // packageId before broadcasting it.
                new UpdateTask(fetcher, host).reportFailure(packageId, e);
                BroadcastManager.getInstance().sendDownloadError(host.getApplication(), e);
            }
        };
        File cacheDir = DirUtils.getDir(host.getApplication(), baseDir);
        // DirUtils.getDir may return null or a folder that does not exist; either case fails
        // before any download starts.
        if (cacheDir == null || !cacheDir.exists()) {
            callback.onFailed(new Throwable("文件创建失败"));
            return;
        }
        String apkName = Md5Util.md5(downloadUrl.getBytes()) + ".apk";
        if (TextUtils.isEmpty(apkName)) {
            // Falls back to the folder name when the hash is empty, so different URLs would then
            // share one file.
            apkName = baseDir + ".apk";
        }
        final File apkFile = new File(cacheDir, apkName);
        // A zero-length file is treated as absent and downloaded again.
        if (apkFile.exists() && apkFile.length() > 0) {
            callback.onDownloaded(apkFile);
        } else {
            File tmpFile = new File(cacheDir, apkName + "_tmp");
            if (tmpFile.exists() && !tmpFile.delete()) {
                callback.onFailed(new Throwable("文件操作失败"));
            }
            fetcher.download(downloadUrl, tmpFile, new DownloadCallback() {
                @Override
                public void onProgress(long total, long downloaded) {
                    callback.onProgress(total, downloaded);
                }

                @Override
                public void onDownloaded(File file) {
                    // The temp file becomes the final APK only if the rename succeeds; otherwise
                    // the download counts as failed.
                    if (file.renameTo(apkFile)) {
                        callback.onDownloaded(apkFile);
                    } else {
                        callback.onFailed(new Throwable("文件操作失败"));
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    callback.onFailed(e);
                }
            });
        }
    }

}
