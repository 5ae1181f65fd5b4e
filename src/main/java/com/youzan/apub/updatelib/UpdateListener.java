/*
 * Receives update-check results. When an update is available, it shows an UpdateNotifier titled
 * "版本更新" with the package id, description, version, download URL and app key. An updateType of 1
 * marks the update as forced. onComplete and onError do nothing, so a foreground check with no
 * update, or one that fails, shows nothing.
 */
package com.youzan.apub.updatelib;

import com.youzan.apub.updatelib.updater.UpdateNotifier;

/**
 * Updater 检查更新回调
 */
public class UpdateListener implements UpdateCallback {
    private UpdateConfig host;

    /**
     * 检查更新回调
     *
     * @param host Hotfix Host
     */
    UpdateListener(UpdateConfig host) {
        this.host = host;
    }

    /**
     * Any updateType other than 1, including 0, gives an optional update.
     */
    @Override
    public void onUpdateAvailable(int packageId, String description, String downloadUrl, String version, int updateType) {
        new UpdateNotifier.Builder(host.getApplication())
                .setPackageId(packageId)
                .setDescription(description)
                .setVersion(version)
                .setDownloadUrl(downloadUrl)
                .setForceUpdate(updateType == 1)
                .setTitle("版本更新")
                .setAppKey(host.getAppKey())
                .build()
                .show();
    }

    @Override
    public void onUpdateAvailableWithPage(int packageId, String description, String downloadUrl, String version, int updateType, String pageName) {
        new UpdateNotifier.Builder(host.getApplication())
                .setPackageId(packageId)
                .setDescription(description)
                .setVersion(version)
                .setDownloadUrl(downloadUrl)
                .setForceUpdate(updateType == 1)
                .setTitle("版本更新")
                .setAppKey(host.getAppKey())
                .build()
                .show();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable throwable) {

    }
}
