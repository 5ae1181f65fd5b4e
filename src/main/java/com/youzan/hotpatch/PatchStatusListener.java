/*
 * Events for a single patch fetch, delivered through PatchListenerDispatcher. onPatchApplied,
 * onRequestFailed, onNoNewPatch, onDownloadFailed and onRollback end delivery for that fetch.
 */
package com.youzan.hotpatch;

public interface PatchStatusListener {
    /**
     * 开始请求补丁信息
     */
    void onFetchStart();

    /**
     * 本次请求到补丁已经应用
     * result 为应用结果
     */
    void onPatchApplied(boolean result);

    /**
     * 请求失败
     */
    void onRequestFailed();

    /**
     * 无新的补丁
     */
    void onNoNewPatch();

    /**
     * 下载补丁失败
     */
    void onDownloadFailed();

    /**
     * 下载补丁成功
     */
    void onDownloadSuccess();

    /**
     * 补丁回滚
     */
    void onRollback();
}
