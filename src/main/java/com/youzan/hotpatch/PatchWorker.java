/*
 * Polls the server for patch info on the main looper, repeating every retryHours, and downloads a
 * patch when the reply calls for one. Every outcome is reported to a PatchWorkerCallback. Each
 * poll first asks shouldFetchPatch, so the owner can refuse overlapping fetches. The reply is
 * checked against the loaded patch's MD5 and the loaded, applied and app versions in PatchPrefs,
 * which picks no-op, rollback, download or not-applicable. A download lands in a temporary file,
 * is MD5-checked, and is renamed to <patchDir>/<patchVersion> before onPatchReady is called.
 */
package com.youzan.hotpatch;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.youzan.hotpatch.exception.CarmenException;
import com.youzan.hotpatch.http.AsyncHttpClient;
import com.youzan.hotpatch.http.CommonResponse;
import com.youzan.hotpatch.model.AppInfo;
import com.youzan.hotpatch.model.PatchInfo;
import com.youzan.hotpatch.utils.JsonUtils;
import com.youzan.hotpatch.utils.PatchPrefs;

import java.io.File;
import java.util.Map;

public class PatchWorker {
    // 轮询时间,默认3小时
    private int retryHours = 3;
    // 补丁下载路径
    private String patchDir;

    private AppInfo appInfo;
    /**
     * The same map instance as the manager's headers, serialized to JSON for each request, so
     * properties added later appear in the next poll.
     */
    private Map<String, String> extraParams;
    private boolean started;
    private Handler handler;
    private PatchRequester requester;
    private PollTask pollTask;
    private PatchWorkerCallback callback;

    public PatchWorker(AppInfo appInfo, Map<String, String> extraParams, PatchRequester requester, @NonNull String patchDir,@NonNull PatchWorkerCallback callback) {
        this.appInfo = appInfo;
        this.extraParams = extraParams;
        this.requester = requester;
        this.callback = callback;
        this.patchDir = patchDir;
        // Bound to the main looper, so the poll task and the shouldFetchPatch gate run on the main
        // thread.
        handler = new Handler(Looper.getMainLooper());
        pollTask = new PollTask();
    }

    /**
     * The first call posts the task. Later calls remove the pending delayed poll and post a new
     * one right away, so repeated starts never stack timers.
     */
    public void start() {
        if (started) {
            handler.removeCallbacks(pollTask);
            handler.post(pollTask);
        } else {
            started = true;
            handler.post(pollTask);
        }
    }

    private class PollTask implements Runnable {
        @Override
        public void run() {
            fetchPatchInfo();
            // The next poll is scheduled whether or not this one was let through. Within this
            // class, only start removes the scheduled poll.
            handler.postDelayed(pollTask, retryHours * 60 * 60 * 1000);
        }
    }

    private void fetchPatchInfo() {
        // shouldFetchPatch may change the owner's state, so it is called exactly once per poll.
        // The loaded patch version is sent as patch_version.
        if (callback.shouldFetchPatch()) {
            int patchVersion = PatchPrefs.getInstance().getLoadedPatchVersion();
            requester.requestPatchInfo(appInfo, patchVersion, JsonUtils.toJson(extraParams),
                    new AsyncHttpClient.ResponseCallback<CommonResponse<PatchInfo>>() {
                        @Override
                        public <M> void onSuccess(M result) {
                            // A null result counts as a request error, not as "no new patch".
                            if (result != null) {
                                PatchInfo patchInfo = (PatchInfo) result;
                                handlePatchInfo(patchInfo);
                            } else {
                                TinkerLog.i("GetPatchWorker", "client version is not found");
                                callback.onRequestError("patch info is null");
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // A CarmenException whose response code is 400 means no new patch; any
                            // other failure is a request error.
                            if (error instanceof CarmenException && ((CarmenException) error).errorResponse.code == 400) {
                                callback.onNoNewPatch();
                            } else {
                                callback.onRequestError(error.getMessage());
                            }
                        }
                    });
        }
    }

    private void handlePatchInfo(PatchInfo patchInfo) {
        // A loaded patch whose MD5 matches the server's ends the check here, whatever the versions
        // say.
        if (!isMd5Changed(patchInfo)) {
            callback.onNoNewPatch();
        } else {
            int localPatchVersion = PatchPrefs.getInstance().getLoadedPatchVersion();
            Integer serverPatchId = patchInfo.getPatchId();
            // Server patch id 0 means rollback when a patch version is loaded locally. With local
            // version 0, the reply falls through to the version checks.
            if (serverPatchId != null && serverPatchId == 0 && localPatchVersion != 0) {
                callback.onRollback();
            } else {
                // Examples: local 3 and server 5 go to needsDownload; local 5 and server 3 roll
                // back; local 0 and server 0 mean no new patch.
                Integer serverPatchVersion = patchInfo.getPatchVersion();
                if (serverPatchVersion == null) {
                    callback.onRequestError("server data error");
                } else if (localPatchVersion == serverPatchVersion) {
                    callback.onNoNewPatch();
                } else if (localPatchVersion > serverPatchVersion && localPatchVersion != 0) {
                    callback.onRollback();
                } else if (needsDownload(localPatchVersion, serverPatchVersion)) {
                    downloadPatch(patchInfo);
                } else {
                    callback.onPatchNotApplicable();
                }
            }
        }
    }

    // 当前的md5和服务器的回传的值进行对比
    private boolean isMd5Changed(PatchInfo patchInfo) {
        // Counts as changed whenever nothing is loaded, because the local MD5 is empty. With a
        // patch loaded, a null server MD5 also counts as changed.
        String serverMd5 = patchInfo.getPatchMD5();
        String localMd5 = HotpatchManager.getInstance().getLoadedPatchMd5();
        return !(!TextUtils.isEmpty(localMd5) && localMd5.equals(serverMd5));
    }

    /**
     * Downloads unless this app version's applied record already reaches serverPatchVersion,
     * meaning that patch was applied but not yet loaded. Example: app 2.1.0 with applied 2.1.0/5,
     * loaded 3 and server 5 skips the download and tells listeners the patch applied. With applied
     * version 4 it downloads.
     */
    private boolean needsDownload(int localPatchVersion, int serverPatchVersion) {
        boolean needsDownload = false;
        if (localPatchVersion < serverPatchVersion) {
            String basePatch = PatchPrefs.getInstance().getAppliedAppVersion();
            int basePatchVersion = PatchPrefs.getInstance().getAppliedPatchVersion();
            if (!appInfo.getAppVersion().equals(basePatch)) {
                needsDownload = true;
            } else if (basePatchVersion < serverPatchVersion) {
                needsDownload = true;
            } else {
                PatchListenerDispatcher.getInstance().onPatchApplied(true);
            }
        }
        return needsDownload;
    }

    private void downloadPatch(final PatchInfo patchInfo) {
        if (TextUtils.isEmpty(patchInfo.getPatchURL())) {
            TinkerLog.e("GetPatchWorker", "patch url is null");
            callback.onPatchError(patchInfo, -1000001, "url is null");
        } else {
            // The patch folder is created if needed; if that fails, onPatchError is called.
            File dest = new File(patchDir);
            if (!dest.exists() && !dest.mkdirs()) {
                callback.onPatchError(patchInfo, -1000001, "文件创建失败");
            } else {
                final String patchVersion = String.valueOf(patchInfo.getPatchVersion());
                // 下载时使用的临时文件
                final String dest_tmp = patchDir + "/" + patchVersion + "_tmp";
                final String dest_name = patchDir + "/" + patchVersion;

                // A finished file from an earlier run is reused when its MD5 matches. Otherwise it
                // is deleted before a new download.
                File patchFile = new File(dest_name);
                if (patchFile.exists()) {
                    if (verifyFileMd5(dest_name, patchInfo.getPatchMD5())) {
                        callback.onPatchReady(patchInfo, dest_name);
                        return;
                    } else if (!patchFile.delete()) {
                        callback.onPatchError(patchInfo, -1000001, "文件创建失败");
                        return;
                    }
                }
                // A leftover temporary file is removed first; if it cannot be deleted, the
                // download is not started.
                File tempFile = new File(dest_tmp);
                if (tempFile.exists() && !tempFile.delete()) {
                    callback.onPatchError(patchInfo, -1000001, "文件创建失败");
                    return;
                }
                requester.downloadFile(patchInfo.getPatchURL(), dest_tmp, new AsyncHttpClient.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        if (!verifyFileMd5(dest_tmp, patchInfo.getPatchMD5())) {
                            callback.onPatchError(patchInfo, -1000001, "local file md5 not match");
                        } else {
                            // Only a verified temporary file is given the final name, so a file at
                            // dest_name has passed the MD5 check at least once.
                            new File(dest_tmp).renameTo(new File(dest_name));
                            callback.onPatchReady(patchInfo, dest_name);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        callback.onPatchError(patchInfo, -1000001, error.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Fails when no MD5 can be computed (an empty result) or when it differs from the target. The
     * comparison is case-sensitive.
     */
    private static boolean verifyFileMd5(String filePath, String targetMd5) {
        final String fileMd5 = SharePatchFileUtil.getMD5(new File(filePath));
        return !TextUtils.isEmpty(fileMd5) && fileMd5.equals(targetMd5);
    }

    /**
     * Outcomes of a poll. shouldFetchPatch is asked first, and the reply then leads to one of the
     * other methods.
     */
    public interface PatchWorkerCallback {
        boolean shouldFetchPatch();

        void onNoNewPatch();

        void onRollback();

        void onRequestError(String message);

        void onPatchError(PatchInfo patchInfo, int errorCode, String message);

        void onPatchReady(PatchInfo patchInfo, String patchFilePath);

        void onPatchNotApplicable();
    }
}
