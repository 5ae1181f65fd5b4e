package com.youzan.ovulaovum;

/**
 * Result of a share that reports back (QQ and QZone).
 */
public interface ShareCallback {
    /**
     * response and error are whatever the platform SDK hands back, so receivers must know the
     * SDK's types.
     */
    void onComplete(Object response);

    void onError(Object error);

    void onCancel();
}
