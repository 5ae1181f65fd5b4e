/*
 * Carries update-flow events between components over the in-process LocalBroadcastManager, using
 * three actions. CHECK_RESULT_STATE carries check results, the UPDATE_STATE action carries cancel,
 * download and install commands, and the DOWNLAOD action carries download progress, errors and
 * completion. The send methods pack values into Intent extras under fixed keys, and the matching
 * receivers read them back by the same keys and an integer code. A key or code changed on one side
 * must change on the other. Caller receivers for checks and downloads are kept per tag in one
 * shared map, while the internal update receiver turns commands into work on the task executors or
 * UpdateManager.
 */
package com.youzan.apub.updatelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.util.HashMap;

/**
 * BroadcastManager 发送和接收更新状态信息
 */

public class BroadcastManager {

    /**
     * Lazy holder: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static BroadcastManager instance = new BroadcastManager();
    }

    /**
     * Maps each tag to its receiver and is shared by registerCheckReceiver and
     * registerDownloadReceiver. A tag holds one receiver, so registering either kind under a tag
     * already in use unregisters the earlier receiver, whichever kind it was. All access goes
     * through the synchronized methods.
     */
    private HashMap<String, BroadcastReceiver> receivers = new HashMap<>();

    private BroadcastManager() {
    }

    public static BroadcastManager getInstance() {
        return BroadcastManager.SingletonHolder.instance;
    }

    /**
     * Type 2. Throwable is Serializable, so it is stored as a Serializable extra and read back in
     * the check receiver with getSerializableExtra.
     */
    public void sendException(Context context, Throwable throwable) {
        Intent intent = new Intent("CHECK_RESULT_STATE");
        intent.putExtra("result_response_type", 2);
        intent.putExtra("result_exception", throwable);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Type 3 carries no other extras; the check receiver maps it to onComplete.
     */
    public void sendComplete(Context context) {
        Intent intent = new Intent("CHECK_RESULT_STATE");
        intent.putExtra("result_response_type", 3);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Type 1. The check receiver reads these extras back with a default of 0 for packageId and
     * updateType and null for missing strings.
     */
    public void sendSuccess(Context context, int packageId, String description, String fileUrl, String version, int updateType) {
        Intent intent = new Intent("CHECK_RESULT_STATE");
        intent.putExtra("result_response_type", 1);
        intent.putExtra("result_packageid", packageId);
        intent.putExtra("result_description", description);
        intent.putExtra("result_file_url", fileUrl);
        intent.putExtra("result_version", version);
        intent.putExtra("result_update_type", updateType);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Type 4 is type 1 plus result_page_name, and it goes to onUpdateAvailableWithPage instead of
     * onUpdateAvailable.
     */
    public void sendSuccessWithPage(Context context, int packageId, String description, String fileUrl, String version, int updateType, String pageName) {
        Intent intent = new Intent("CHECK_RESULT_STATE");
        intent.putExtra("result_response_type", 4);
        intent.putExtra("result_packageid", packageId);
        intent.putExtra("result_description", description);
        intent.putExtra("result_file_url", fileUrl);
        intent.putExtra("result_version", version);
        intent.putExtra("result_update_type", updateType);
        intent.putExtra("result_page_name", pageName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Synchronized so the lookup, replacement and put for a tag happen as one step. Unregistering
     * the old receiver first keeps one listener per tag; without it, a second call with the same
     * tag would deliver each result twice.
     */
    public synchronized void registerCheckReceiver(Context context, final UpdateCallback callback, final String tag) {
        BroadcastReceiver receiver = receivers.get(tag);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }

        BroadcastReceiver newReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Codes follow the send methods: 1 is success, 4 is success with page, 2 is
                // exception and 3 is complete. The default 0, or any other value, matches no
                // branch, and the intent is ignored.
                int type = intent.getIntExtra("result_response_type", 0);
                if (type == 1) {
                    int packageId = intent.getIntExtra("result_packageid", 0);
                    String description = intent.getStringExtra("result_description");
                    String fileUrl = intent.getStringExtra("result_file_url");
                    String version = intent.getStringExtra("result_version");
                    int updateType = intent.getIntExtra("result_update_type", 0);
                    callback.onUpdateAvailable(packageId, description, fileUrl, version, updateType);
                } else if (type == 4) {
                    int packageId = intent.getIntExtra("result_packageid", 0);
                    String description = intent.getStringExtra("result_description");
                    String fileUrl = intent.getStringExtra("result_file_url");
                    String version = intent.getStringExtra("result_version");
                    int updateType = intent.getIntExtra("result_update_type", 0);
                    String pageName = intent.getStringExtra("result_page_name");
                    callback.onUpdateAvailableWithPage(packageId, description, fileUrl, version, updateType, pageName);
                } else if (type == 2) {
                    Throwable throwable = (Throwable) intent.getSerializableExtra("result_exception");
                    callback.onError(throwable);
                } else if (type == 3) {
                    callback.onComplete();
                }
            }
        };
        // Stored before registering so that unregisterReceiver(tag) or a later registration under
        // the same tag can find it.
        receivers.put(tag, newReceiver);
        IntentFilter filter = new IntentFilter("CHECK_RESULT_STATE");
        LocalBroadcastManager.getInstance(context).registerReceiver(newReceiver, filter);
    }

    /**
     * Does nothing for an unknown tag; the context is used only to reach LocalBroadcastManager.
     */
    public synchronized void unregisterReceiver(Context context, String tag) {
        BroadcastReceiver receiver = receivers.get(tag);
        if (receiver != null) {
            receivers.remove(tag);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    /**
     * Status 0 on the UPDATE_STATE action; registerUpdateReceiver turns it into a cancel report
     * for packageId.
     */
    public void sendCancel(Context context, int packageId) {
        Intent intent = new Intent("com.youzan.mobile.update.UPDATE_STATE");
        intent.putExtra("status", 0);
        intent.putExtra("result_packageid", packageId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Status 1 asks registerUpdateReceiver to start downloading fileUrl for this packageId and
     * version.
     */
    public void sendDownload(Context context, int packageId, String version, String fileUrl) {
        Intent intent = new Intent("com.youzan.mobile.update.UPDATE_STATE");
        intent.putExtra("status", 1);
        intent.putExtra("result_file_url", fileUrl);
        intent.putExtra("result_packageid", packageId);
        intent.putExtra("result_version", version);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Status 2 hands the downloaded file path to UpdateManager.installApk.
     */
    public void sendInstall(Context context, int packageId, String version, String apkPath) {
        Intent intent = new Intent("com.youzan.mobile.update.UPDATE_STATE");
        intent.putExtra("status", 2);
        intent.putExtra("result_packageid", packageId);
        intent.putExtra("result_version", version);
        intent.putExtra("apk_path", apkPath);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The receiver is not kept in receivers, so unregisterReceiver cannot remove it, and each call
     * adds one more listener; initAndCheck calls this from its setup task. onReceive runs on the
     * main thread, so reporting and downloading are moved onto executors.
     */
    void registerUpdateReceiver(Context context) {
        BroadcastReceiver newReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Status codes match sendCancel (0), sendDownload (1) and sendInstall (2), and
                // other values are ignored. packageId defaults to 0 when absent.
                int type = intent.getIntExtra("status", 0);
                final int packageId = intent.getIntExtra("result_packageid", 0);
                if (type == 0) {
                    UpdateTaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // A fresh UpdateTask is built from UpdateManager's client and config
                            // when the task runs, so the report uses whatever setup has stored by
                            // then.
                            UpdateTask task = new UpdateTask(UpdateManager.getInstance().getClient(), UpdateManager.getInstance().getConfig());
                            task.reportCancel(packageId);
                        }
                    });
                } else if (type == 1) {
                    final String version = intent.getStringExtra("result_version");
                    final String fileUrl = intent.getStringExtra("result_file_url");
                    // Downloads go to TaskExecutor, not UpdateTaskExecutor, so a long download does not
                    // hold up the serial queue.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            ApkDownloader apkDownloader = new ApkDownloader(UpdateManager.getInstance().getClient(), UpdateManager.getInstance().getConfig());
                            apkDownloader.downloadApk(packageId, version, fileUrl);
                        }
                    });
                } else if (type == 2) {
                    String apkPath = intent.getStringExtra("apk_path");
                    String version = intent.getStringExtra("result_version");
                    // installApk queues its own work on UpdateTaskExecutor, so it is called
                    // directly from onReceive.
                    UpdateManager.getInstance().installApk(packageId, version, apkPath);
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.youzan.mobile.update.UPDATE_STATE");
        LocalBroadcastManager.getInstance(context).registerReceiver(newReceiver, filter);
    }

    /**
     * Sends only apk_path. With no exception and no progress extra, the download receiver treats
     * the intent as finished and calls onDownloaded.
     */
    void sendDownloadRequest(Context context, String apkPath) {
        Intent intent = new Intent("com.youzan.mobile.update.DOWNLAOD");
        intent.putExtra("apk_path", apkPath);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * In the download receiver, an exception extra is checked before any progress values.
     */
    void sendDownloadError(Context context, Throwable throwable) {
        Intent intent = new Intent("com.youzan.mobile.update.DOWNLAOD");
        intent.putExtra("result_exception", throwable);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Example: current 512 and total 2048 reach onProgress(512, 2048). A current of -1 would be
     * read as completion, since -1 is the receiver's "no progress" default.
     */
    void sendDownloadProgress(Context context, long current, long total) {
        Intent intent = new Intent("com.youzan.mobile.update.DOWNLAOD");
        intent.putExtra("result_download_progress", current);
        intent.putExtra("result_download_total", total);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Tags are handled as in registerCheckReceiver, in the same map. A null callback still
     * registers a receiver, which then ignores every intent.
     */
    public synchronized void registerDownloadReceiver(Context context, final DownloadCallback callback, final String tag) {
        BroadcastReceiver receiver = receivers.get(tag);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        BroadcastReceiver newReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (callback != null) {
                    // Each DOWNLAOD intent is classified by the extras it carries. An exception
                    // means failure; otherwise the progress extra decides between completion and
                    // progress.
                    Throwable throwable = (Throwable) intent.getSerializableExtra("result_exception");
                    if (throwable != null) {
                        callback.onFailed(throwable);
                    } else {
                        // 没有进度值时表示下载完成
                        long current = intent.getLongExtra("result_download_progress", -1L);
                        if (current == -1L) {
                            String path = intent.getStringExtra("apk_path");
                            callback.onDownloaded(new File(path));
                        } else {
                            // total defaults to -1 when the sender omitted it.
                            long total = intent.getLongExtra("result_download_total", -1L);
                            callback.onProgress(current, total);
                        }
                    }
                }
            }
        };
        receivers.put(tag, newReceiver);
        IntentFilter filter = new IntentFilter("com.youzan.mobile.update.DOWNLAOD");
        LocalBroadcastManager.getInstance(context).registerReceiver(newReceiver, filter);
    }
}
