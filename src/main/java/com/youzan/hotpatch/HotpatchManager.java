/*
 * Coordinates the hot-patch lifecycle on top of Tinker. It collects app and device info and drives
 * a PatchWorker that polls the server and downloads patches, which it then hands to Tinker. Each
 * stage goes to PatchStatusReporter: stage 1 for the download, 2 for the patch result and 3 for
 * the load. The integer patchState keeps fetches from overlapping: 0 is idle, 1 is fetching, and 2
 * means a patch was downloaded and handed to Tinker. PatchPrefs stores the downloaded, applied and
 * loaded ids and versions, so that onPatchResult and onLoadResult, which run later, know which
 * patch they concern.
 */
package com.youzan.hotpatch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.youzan.hotpatch.debug.DebugPatchManager;
import com.youzan.hotpatch.log.Logger;
import com.youzan.hotpatch.model.AppInfo;
import com.youzan.hotpatch.model.PatchInfo;
import com.youzan.hotpatch.report.PatchStatusReporter;
import com.youzan.hotpatch.reporter.HotpatchLoadReporter;
import com.youzan.hotpatch.reporter.HotpatchPatchReporter;
import com.youzan.hotpatch.service.DefaultPatchResultService;
import com.youzan.hotpatch.utils.ContextHolder;
import com.youzan.hotpatch.utils.DeviceIdUtils;
import com.youzan.hotpatch.utils.PatchPrefs;
import com.youzan.hotpatch.utils.ProcessKiller;
import com.youzan.hotpatch.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotpatchManager {

    /**
     * Set by HotpatchBuilder.build and null before that. PatchWorker.isMd5Changed reads it through
     * getInstance.
     */
    private static HotpatchManager instance;

    // 应用的信息
    private final AppInfo appInfo;
    // 当前的状态
    private int patchState = 0;
    // patch的路径
    private String patchFilePath;
    // 忽略的渠道
    private List<String> ignoredChannels;
    // 额外的请求参数
    private Map<String, String> headers;
    /**
     * When true, a rollback waits for the screen to turn off and then kills all app processes.
     */
    private boolean waitScreenClean;

    // 上下文
    private Context context;
    private PatchWorker patchWorker;
    /**
     * Called at the end of onPatchResult, and only when non-null.
     */
    private PatchResultListener resultListener;
    private PatchRollbackListener rollbackListener;
    // patch的状态上报
    private PatchStatusReporter reporter;
    // 本地调试类
    private DebugPatchManager debugHelper;
    // 网络请求发送器
    private PatchRequester requester;
    private ApplicationLike applicationLike;


    /**
     * The order is required. appInfo and the headers map must exist before initUpdater hands them
     * to the worker, and the requester must exist before both the worker and the reporter. The
     * worker receives the headers map itself rather than a copy, so later addCustomProperty calls
     * reach it.
     */
    private HotpatchManager(Context context, String appId, String appSecret, String appKey) {
        // ContextHolder and PatchPrefs are set up first so that PatchPrefs.getInstance() works for
        // the callbacks and reports that follow.
        ContextHolder.init(context);
        this.context = context;
        ignoredChannels = new ArrayList<>();
        PatchPrefs.init(context);
        appInfo = new AppInfo();
        PackageManager packageManager = context.getPackageManager();
        try {
            // If the package lookup fails, the version falls back to "0.0.0". That value then also
            // names the patch folder.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            appInfo.setAppVersion(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appInfo.setAppVersion("0.0.0");
        }

        appInfo.setAppKey(appKey);
        appInfo.setPackageName(context.getPackageName());
        appInfo.setDeviceId(DeviceIdUtils.getDeviceId(context).toString());
        // Reads channel, device model and system version from appInfo, whatever AppInfo supplies
        // for them. Only version, key, package name and device id were set above.
        fillHeaders(appInfo);
        requester = new PatchRequester(appId, appSecret);

        // Patches are stored under files/patch/<appVersion>. For example, version 2.1.0 gives
        // files/patch/2.1.0, and PatchWorker writes a file named after the patch version inside
        // it.
        String patchRootPath = context.getFilesDir().getPath() + "/patch";
        patchFilePath = patchRootPath + "/" + appInfo.getAppVersion();
        File patchFileFolder = new File(patchRootPath);
        // Removes entries in files/patch that are named for any other app version. File.delete
        // removes a directory only when it is empty.
        if (patchFileFolder.exists()) {
            for (File file : patchFileFolder.listFiles()) {
                if (!TextUtils.equals(file.getName(), appInfo.getAppVersion())) {
                    file.delete();
                }
            }
        }
        debugHelper = new DebugPatchManager(context);
        initUpdater();
        reporter = new PatchStatusReporter(context, appInfo, requester);
    }

    /**
     * Returns the instance most recently built by HotpatchBuilder, or null before any build.
     */
    public static HotpatchManager getInstance() {
        return instance;
    }

    /**
     * Wires the worker's outcomes into this manager. Each callback updates patchState and then, as
     * needed, PatchPrefs, the server reporter and the listener dispatcher.
     */
    private void initUpdater() {
        patchWorker = new PatchWorker(appInfo, headers, requester, patchFilePath, new PatchWorker.PatchWorkerCallback() {

            @Override
            public boolean shouldFetchPatch() {
                boolean isAvailable = false;
                if (ShareTinkerInternals.isInMainProcess(context)) {
                    if (patchState == 0) {
                        patchState = 1;
                        isAvailable = true;
                    }
                }
                return isAvailable;
            }

            @Override
            public void onNoNewPatch() {
                // 无新补丁
                patchState = 0;
                PatchListenerDispatcher.getInstance().onNoNewPatch();
                TinkerLog.i("TinkerManager", "no new patch");
            }

            // Zeroing the applied record means that onLoadResult, on the next start, finds id 0
            // and stores a loaded record of 0/0. PatchWorker then sends version 0.
            @Override
            public void onRollback() {
                patchState = 0;
                rollbackPatch();
                deletePatchFile();
                PatchPrefs.getInstance().saveAppliedPatch(0, 0, appInfo.getAppVersion());
                TinkerLog.i("TinkerManager", "rollback patch");
                PatchListenerDispatcher.getInstance().onRollback();
            }

            @Override
            public void onRequestError(String message) {
                patchState = 0;
                TinkerLog.e("TinkerManager", "request PatchInfo error。 " + message);
                PatchListenerDispatcher.getInstance().onRequestFailed();
            }

            @Override
            public void onPatchError(PatchInfo patchInfo, int errorCode, String message) {
                patchState = 0;
                TinkerLog.e("TinkerManager", "download patch error" + message);
                reporter.report(patchInfo.getPatchId().intValue(), 1, false, -1000001, message, patchInfo.getPatchVersion().intValue());
                PatchListenerDispatcher.getInstance().onDownloadFailed();
            }

            @Override
            public void onPatchReady(PatchInfo patchInfo, String patchFilePath) {
                TinkerLog.i("TinkerManager", "download patch success");
                reporter.report(patchInfo.getPatchId().intValue(), 1, true, -1000001, "Success", patchInfo.getPatchVersion().intValue());
                PatchListenerDispatcher.getInstance().onDownloadSuccess();

                patchState = 2;
                PatchPrefs.getInstance().saveDownloadedPatch(patchInfo.getPatchId().intValue(), patchInfo.getPatchVersion().intValue(), appInfo.getAppVersion());
                TinkerInstaller.onReceiveUpgradePatch(context, patchFilePath);
            }

            @Override
            public void onPatchNotApplicable() {
                patchState = 0;
                PatchListenerDispatcher.getInstance().onPatchApplied(true);
            }
        });
    }

    /**
     * Fills the three keys the SDK reserves; addCustomProperty refuses to overwrite them.
     * PatchWorker serializes this same map to JSON as the properties parameter on every request.
     */
    private void fillHeaders(AppInfo appInfo) {
        headers = new HashMap<>();
        headers.put("channel", appInfo.getChannel());
        headers.put("deviceModel", appInfo.getDeviceModel());
        headers.put("systemVersion", appInfo.getSystemVersion());
    }

    /**
     * Tinker is installed at most once per process, with this package's load and patch reporters
     * and its result service. The ApplicationLike is stored whether or not the install happens.
     */
    public HotpatchManager installTinker(ApplicationLike applicationLike) {
        this.applicationLike = applicationLike;
        if (!Tinker.isTinkerInstalled()) {
            TinkerInstaller.install(applicationLike, new HotpatchLoadReporter(context), new HotpatchPatchReporter(context),
                    new DefaultPatchListener(context), DefaultPatchResultService.class,
                    new UpgradePatch());
        }
        return this;
    }

    /**
     * 启动反射开关
     */
    public HotpatchManager enableReflect() {
        ReflectLibrary.enable(context);
        return this;
    }

    /**
     * Keys already present, including the three reserved ones, are logged and dropped. Because the
     * worker holds the same map, a new key is sent with the next poll.
     */
    public void addCustomProperty(@NonNull String key, String value) {
        if (headers.containsKey(key)) {
            Logger.error("TinkerManager", "This key is already used by the SDK");
        } else {
            headers.put(key, value);
        }
    }

    /**
     * The flag is kept statically in DefaultPatchResultService, not on this instance.
     */
    public HotpatchManager setResultCallbackEnabled(boolean enabled) {
        DefaultPatchResultService.setResultCallbackEnabled(enabled);
        return this;
    }

    public HotpatchManager setWaitScreenClean(boolean enabled) {
        this.waitScreenClean = enabled;
        return this;
    }

    public void setDebugPatchPath(String path) {
        debugHelper.installPatch(path);
    }

    /**
     * Resets the debug helper's state and then calls Tinker's cleanPatch through applyPatch.
     */
    public void clearAndRestart() {
        debugHelper.resetState();
        applyPatch();
    }

    /**
     * 请求补丁
     */
    @MainThread
    public HotpatchManager fetchPatch(boolean listen) {
        // The listen flag is updated only when canFetchPatch passes; otherwise the dispatcher
        // keeps its earlier setting. start() runs the poll right away, and shouldFetchPatch still
        // drops it if a fetch is already under way.
        HotpatchManager instance = this;
        if (instance.canFetchPatch()) {
            PatchListenerDispatcher.getInstance().setEnabled(listen);
            PatchListenerDispatcher.getInstance().onFetchStart();
            patchWorker.start();
        }
        return this;
    }

    /**
     * Checks run in order and stop at the first refusal: main process, Tinker enabled both in
     * memory and in shared preferences, channel not ignored, and no debug patch active. An empty
     * channel is never treated as ignored.
     */
    private boolean canFetchPatch() {
        boolean isAvailable = false;
        // 不是主进程
        if (!ShareTinkerInternals.isInMainProcess(context)) {
            TinkerLog.i("TinkerManager", "do not fetch patch, is not main porcess");
        }
        // tinker disable
        else if (!Tinker.with(context).isTinkerEnabled() || !ShareTinkerInternals.isTinkerEnableWithSharedPreferences(context)) {
            TinkerLog.i("TinkerManager", "do not fetch patch, tinker is disable");
        }
        // 渠道被忽略
        else if (!TextUtils.isEmpty(appInfo.getChannel()) && ignoredChannels.contains(appInfo.getChannel())) {
            TinkerLog.i("TinkerManager", String.format("do not fetch patch,channel %s is ignored", appInfo.getChannel()));
        }
        // 调试补丁存在
        else if (debugHelper.isInDebugPatchState()) {
            TinkerLog.i("TinkerManager", "do not fetch patch,Debug补丁存在");
        } else {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Tinker's currentVersion for the loaded patch, which PatchWorker compares with the server's
     * MD5. Returns null when Tinker has no load result.
     */
    public String getLoadedPatchMd5() {
        TinkerLoadResult loadedPatcher = Tinker.with(context).getTinkerLoadResultIfPresent();
        return loadedPatcher == null ? null : loadedPatcher.currentVersion;
    }

    /**
     * 建议传入整体打包的版本 并不是基础补丁的版本
     */
    public void setBaseVersion(String baseVersion) {
        appInfo.setBaseVersion(baseVersion);
    }

    public void ignoreChannel(String channel) {
        ignoredChannels.add(channel);
    }

    public HotpatchManager applyPatch() {
        Tinker.with(context).cleanPatch();
        return this;
    }

    /**
     * Zeroes the applied record for the current app version. The next onLoadResult will therefore
     * store a loaded record of 0/0.
     */
    public void clearPatchRecord() {
        PatchPrefs.getInstance().saveAppliedPatch(0, 0, appInfo.getAppVersion());
    }

    /**
     * 回滚当前已加载的补丁
     */
    private void rollbackPatch() {
        // Returns at once when no patch is loaded, which also skips the rollback listener and the
        // screen watcher.
        Tinker tinker = Tinker.with(context);
        if (!tinker.isTinkerLoaded()) {
            TinkerLog.w("Tinker.PatchRequestCallback", "TinkerPatchRequestCallback: onPatchRollback, tinker is not loaded, just return");
            return;
        }
        if (rollbackListener != null) {
            rollbackListener.onRollback();
        }
        // Process killing waits until the screen turns off. Without this flag, nothing here kills
        // any process.
        if (waitScreenClean) {
            TinkerLog.i("Tinker.PatchRequestCallback", "tinker wait screen to clean patch and kill all process");
            new ScreenUtils.ScreenOffWatcher(context, new ScreenUtils.ScreenOffWatcher.ScreenOffCallback() {
                @Override
                public void onScreenOff() {
                    ProcessKiller.killAllProcesses(context);
                }
            });
        }
        // 当前已加载补丁的版本标识
        String patchVersionDirectory = tinker.getTinkerLoadResultIfPresent().currentVersion;
        // 以全零的新版本重写补丁信息文件
        SharePatchInfo sharePatchInfo = new SharePatchInfo(patchVersionDirectory, "00000000000000000000000000000000", false, false, Build.FINGERPRINT, "odex");
        SharePatchInfo.rewritePatchInfoFileWithLock(tinker.getPatchInfoFile(), sharePatchInfo, tinker.getPatchInfoLockFile());
    }

    /**
     * 删除补丁
     */
    private boolean deletePatchFile() {
        // patchFilePath is this app version's folder. File.delete removes it only when it is a
        // file or an empty directory.
        File patchFile = new File(patchFilePath);
        return patchFile.delete();
    }

    /**
     * patch 合成结果回调
     *
     * @param isSuccess 是否执行成功
     * @param errorCode 错误码
     * @param errorInfo 错误信息
     */
    public void onPatchResult(boolean isSuccess, int errorCode, String errorInfo) {
        TinkerLog.i("TinkerManager", "onPatchResult: isSuccess = " + isSuccess + ", code = " + errorCode + ", message = " + errorInfo);
        // Outside the main process, only the state is reset; no report is sent and no PatchPrefs
        // record is written.
        if (!ShareTinkerInternals.isInMainProcess(context)) {
            TinkerLog.i("TinkerManager", "非主进程，不进行处理");
            patchState = 0;
            return;
        }
        // A debug patch's result goes to the debug helper instead of the server.
        if (debugHelper != null && debugHelper.isInDebugPatchState()) {
            debugHelper.sendResult(isSuccess, errorInfo);
            patchState = 0;
            return;
        }
        // The ids were saved by onPatchReady. On success they become the applied record: for
        // example, downloaded id 12 with version 5 is saved as applied 12/5 for the current app
        // version, and onLoadResult reads that on the next start.
        int patchId = PatchPrefs.getInstance().getDownloadedPatchId();
        int patchVersion = PatchPrefs.getInstance().getDownloadedPatchVersion();
        if (isSuccess) {
            reporter.report(patchId, 2, true, errorCode, "Success", patchVersion);
            PatchPrefs.getInstance().saveAppliedPatch(patchId, patchVersion, appInfo.getAppVersion());
        } else {
            reporter.report(patchId, 2, false, errorCode, errorInfo, patchVersion);
        }
        patchState = 0;
        // The dispatcher is called before the result listener, and it forwards only if listening
        // was turned on for the fetch.
        PatchListenerDispatcher.getInstance().onPatchApplied(isSuccess);
        if (resultListener != null) {
            resultListener.onResult(isSuccess);
        }
    }

    /**
     * 补丁load结果
     *
     * @param isSuccess 是否成功
     * @param errorCode 错误码
     * @param errorInfo 错误信息
     */
    public void onLoadResult(boolean isSuccess, int errorCode, String errorInfo) {
        TinkerLog.i("TinkerManager", "onLoadResult: isSuccess = " + isSuccess + ", code = " + errorCode + ", message = " + errorInfo);
        // Child processes return before the loaded record is touched.
        if (!ShareTinkerInternals.isInMainProcess(context)) {
            TinkerLog.i("TinkerManager", "子进程，不进行上报");
            return;
        }
        if (debugHelper != null && debugHelper.isInDebugPatchState()) {
            debugHelper.showLoadResult(isSuccess, errorInfo);
            return;
        }
        // Uses the applied record, not the downloaded one, and a zero id or version means nothing
        // was applied. Example: applied 12/5 with success stores loaded 12/5, which PatchWorker
        // sends as patch_version next time. A failure clears the loaded record to 0/0 but still
        // reports 12/5.
        int patchId = PatchPrefs.getInstance().getAppliedPatchId();
        int patchVersion = PatchPrefs.getInstance().getAppliedPatchVersion();
        String deviceToken = PatchPrefs.getInstance().getDeviceToken();
        if (!(patchId == 0 || patchVersion == 0)) {
            if (isSuccess) {
                PatchPrefs.getInstance().saveLoadedPatch(patchId, patchVersion, appInfo.getAppVersion());
                reporter.reportLoad(patchId, 3, true, -1000001, "Success", patchVersion, deviceToken);
            } else {
                PatchPrefs.getInstance().saveLoadedPatch(0, 0, appInfo.getAppVersion());
                reporter.reportLoad(patchId, 3, false, errorCode, errorInfo, patchVersion, deviceToken);
            }
        } else {
            PatchPrefs.getInstance().saveLoadedPatch(0, 0, appInfo.getAppVersion());
        }
    }

    /**
     * Collects the four inputs for a manager. build checks each of them, and each call creates a
     * new manager that overwrites the static instance.
     */
    public static class HotpatchBuilder {
        private String appId;
        private String appSecret;
        private Context context;
        private String appKey;

        public HotpatchBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public HotpatchBuilder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public HotpatchBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public HotpatchBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public HotpatchManager build() {
            if (appId == null) {
                throw new RuntimeException("appId can not be null");
            }
            if (appSecret == null) {
                throw new RuntimeException("appSecret can not be null");
            }
            if (context == null) {
                throw new RuntimeException("context can not be null");
            }
            if (TextUtils.isEmpty(appKey)) {
                throw new RuntimeException("appKey can not be null");
            }
            HotpatchManager instance = new HotpatchManager(context, appId, appSecret, appKey);
            HotpatchManager.instance = instance;
            return instance;
        }
    }
}
