/*
 * Static entry point that builds the single HotpatchManager from the app credentials and installs
 * Tinker through it. It then exposes chainable setters that forward to that manager. install must
 * run before getInstance, which throws until then. Each later install replaces both the manager
 * and the facade.
 */
package com.youzan.hotpatch;

import android.support.annotation.NonNull;

import com.tencent.tinker.entry.ApplicationLike;

public class HotpatchFacade {
    private static HotpatchFacade instance;
    private static HotpatchManager core;

    private HotpatchFacade() {
    }

    /**
     * The Application of applicationLike becomes the manager's context. The builder throws if
     * appId, appSecret or the context is null, and also if appKey is null or empty.
     */
    public static void install(String appId, String appSecret, String appKey, @NonNull ApplicationLike applicationLike) {
        core = new HotpatchManager.HotpatchBuilder()
                .setAppKey(appKey)
                .setAppId(appId)
                .setAppSecret(appSecret)
                .setContext(applicationLike.getApplication())
                .build();
        core.installTinker(applicationLike);
        instance = new HotpatchFacade();
    }

    /**
     * 启动反射开关
     */
    public HotpatchFacade enableReflect() {
        core.enableReflect();
        return this;
    }

    public static HotpatchFacade getInstance() {
        if (instance == null) {
            throw new RuntimeException("Must first call the init method");
        }
        return instance;
    }

    public HotpatchFacade addCustomProperty(@NonNull String key, String value) {
        core.addCustomProperty(key, value);
        return this;
    }

    /**
     * Channels are matched only inside canFetchPatch, so they must be ignored before fetchPatch
     * runs to have any effect.
     */
    public HotpatchFacade ignoreChannel(String value) {
        core.ignoreChannel(value);
        return this;
    }

    /**
     * listened decides whether PatchListenerDispatcher forwards the events of this fetch to its
     * delegate.
     */
    public HotpatchFacade fetchPatch(boolean listened) {
        core.fetchPatch(listened);
        return this;
    }

    public HotpatchFacade setBaseVersion(String baseVersion) {
        core.setBaseVersion(baseVersion);
        return this;
    }

    public HotpatchFacade setResultCallbackEnabled(boolean enable) {
        core.setResultCallbackEnabled(enable);
        return this;
    }

    /**
     * 回滚补丁时等待灭屏后结束所有进程
     */
    public HotpatchFacade setWaitScreenClean(boolean enable) {
        core.setWaitScreenClean(enable);
        return this;
    }
}
