/*
 * Receives the outcome of an update check, dispatched by BroadcastManager's check receiver for
 * response types 1, 4, 2 and 3.
 */
package com.youzan.apub.updatelib;

public interface UpdateCallback {
    void onUpdateAvailable(final int packageId, String description, String fileUrl, String version, int updateType);

    void onUpdateAvailableWithPage(final int packageId, String description, String fileUrl, String version, int updateType, String pageName);

    void onComplete();

    void onError(Throwable throwable);
}
