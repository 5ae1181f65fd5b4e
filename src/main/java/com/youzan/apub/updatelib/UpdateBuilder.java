package com.youzan.apub.updatelib;

import android.content.Context;

/**
 * UpdateBuilder    更新功能构造器（可选）
 */

public class UpdateBuilder {
    /**
     * Thin wrapper; every call is passed to the UpdateManager singleton.
     */
    private UpdateManager manager;

    private UpdateBuilder() {
        this.manager = UpdateManager.getInstance();
    }

    private static class SingletonHolder {
        private static UpdateBuilder instance = new UpdateBuilder();
    }

    public static UpdateBuilder getInstance() {
        return UpdateBuilder.SingletonHolder.instance;
    }

    /**
     * [必须]setup     SDK初始化过程
     *
     * @param appId       入驻应用Id
     * @param updateHost  更新服务域名
     * @param updateKey   应用认证Key
     */
    public UpdateBuilder setup(Context context, String appId, String updateHost, String updateKey) {
        // Setup only queues initialisation on the serial worker and returns at once; config is
        // filled in later on that worker.
        this.manager.initAndCheck(context, appId, updateHost, updateKey);
        return this;
    }

    /**
     * [可选]addParam   添加用于判断同版本app更新的自定义条件
     *
     * @param key   条件key值
     * @param value 条件value值
     */
    public UpdateBuilder addParam(String key, String value) {
        // Call after setup: the put is queued behind initialisation, because config is created
        // there.
        this.manager.putCustomParam(key, value);
        return this;
    }

    /**
     * [必须]更新检查入口
     */
    public void start() {
        // Queued after setup and addParam on the same serial worker, so the check sees every added
        // parameter.
        manager.startDownload(true);
    }
}
