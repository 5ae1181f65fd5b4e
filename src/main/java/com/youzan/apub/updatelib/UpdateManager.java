/*
 * Coordinates the update flow as a process-wide singleton. Setup builds the UpdateConfig and
 * UpdateApi client, registers the update broadcast receiver and reports the outcome of an earlier
 * install; checks run an UpdateChecker, and installs hand the downloaded file to the system
 * installer. Most steps are queued as Runnables on UpdateTaskExecutor. config and client are
 * assigned only inside the setup task, so work that runs before that task sees them as null.
 * Callers get results through UpdateCheck registrations and BroadcastManager broadcasts rather
 * than return values.
 */
package com.youzan.apub.updatelib;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.youzan.apub.updatelib.util.AppInfoUtils;
import com.youzan.apub.updatelib.util.DeviceUtils;

import java.io.File;

/**
 * UpdateManager    管理应用更新的流程
 */
public class UpdateManager {

    /**
     * Both stay null until the task queued by initAndCheck runs, and each call to initAndCheck
     * replaces them.
     */
    private UpdateConfig config;
    private UpdateApi client;

    private static class SingletonHolder {
        private static final UpdateManager instance = new UpdateManager();
    }

    private UpdateManager() {
        // The main-looper handler is handed to UpdateTaskExecutor when the singleton is created.
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        UpdateTaskExecutor.getInstance().setHandler(mainThreadHandler);
    }

    public static UpdateManager getInstance() {
        return UpdateManager.SingletonHolder.instance;
    }

    public static UpdateManager get() {
        return getInstance();
    }

    /**
     * Checks for a new version in the background; the result goes to the callback, registered under
     * the tag until {@link #cancel}. The service must be set up first (UpdateBuilder.setup).
     */
    public void checkUpdate(Context context, UpdateCallback callback, String tag) {
        // The queued task captures only the application context, not the caller's context.
        final Context appContext = context.getApplicationContext();
        UpdateCheck.get().register(appContext, callback, tag);
        UpdateTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A check that runs before setup's task reports an IllegalStateException through
                // the check broadcast instead of reading the null config.
                if (config == null) {
                    BroadcastManager.getInstance().sendException(appContext, new IllegalStateException("更新服务未初始化"));
                } else {
                    // startDownload queues a further task, so the permission check and
                    // UpdateChecker run in a later task.
                    startDownload(true);
                }
            }
        });
    }

    /**
     * Only removes the callback registered under this tag; a check already queued is not
     * withdrawn.
     */
    public void cancel(Context context, String tag) {
        UpdateCheck.get().unregister(context.getApplicationContext(), tag);
    }

    public UpdateConfig getConfig() {
        return this.config;
    }

    public UpdateApi getClient() {
        return this.client;
    }

    /**
     * Runs entirely on UpdateTaskExecutor. Besides assigning config and client, it registers the
     * update receiver and AutoPrompt against the application. It then calls finishUpdate, so a
     * result saved by an earlier installApk is reported once the client exists.
     */
    void initAndCheck(final Context context, final String appId, final String domain, final String updateId) {
        UpdateTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                config = new UpdateConfig();
                config.setApplication((Application) context.getApplicationContext());
                config.setAppId(appId);
                config.setChannel(AppInfoUtils.getChannel(context));
                config.setDeviceToken(DeviceUtils.getDeviceToken(context));
                config.setAppKey(AppInfoUtils.getAppKey(context));
                config.setPackageName(context.getPackageName());
                // systemVersion is always in params after setup, so a custom param with that key
                // logs a conflict in putCustomParam and replaces the value.
                config.getParams().put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));

                client = new UpdateApiImpl(domain, updateId);
                BroadcastManager.getInstance().registerUpdateReceiver(config.getApplication());

                AutoPrompt.getInstance().register(config.getApplication());

                // 完成之前更新的上报任务
                UpdateTask task = new UpdateTask(client, config);
                task.finishUpdate();
            }
        });
    }

    /**
     * config is read inside the queued task, not at call time. A duplicate key is logged but still
     * overwritten: addParam("a","1") then addParam("a","2") leaves "2".
     */
    void putCustomParam(final String key, final String value) {
        UpdateTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (config.getParams().containsKey(key)) {
                    Log.e("UpdateManagerWorker", String.format("条件关联的key(%s)冲突", key));
                }
                config.getParams().put(key, value);
            }
        });
    }

    /**
     * Without WRITE_EXTERNAL_STORAGE granted, the check is skipped with only a log line, and no
     * callback or broadcast is sent from here.
     */
    void startDownload(final boolean isAutoDownload) {
        UpdateTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int permission = ContextCompat.checkSelfPermission(config.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    Log.e("UpdateManagerWorker", "无额外存储读写权限，自动更新模块无法使用");
                } else {
                    UpdateChecker checker = new UpdateChecker(config, client);
                    checker.checkUpdate(isAutoDownload);
                }
            }
        });
    }

    /**
     * 安装已下载的最新安装包
     */
    public void installApk(final int packageId, final String version, final String apkPath) {
        UpdateTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 保存待安装的版本，下次初始化时上报安装结果
                UpdateTask task = new UpdateTask(client, config);
                task.saveVersion(packageId, version);

                // 调起系统安装界面
                final Intent intent = new Intent(Intent.ACTION_VIEW);

                File apkFile = new File(apkPath);
                Uri apkUri = Uri.fromFile(apkFile);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String packageName = config.getApplication().getPackageName();
                    apkUri = FileProvider.getUriForFile(config.getApplication(), packageName + ".provider", apkFile);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // Added after setFlags, which overwrites any earlier flags. Starting an Activity
                // from the application context requires NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

                config.getApplication().startActivity(intent);
            }
        });
    }
}
