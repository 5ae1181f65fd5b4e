package com.youzan.meiye.base.app;

/**
 * Broadcast actions the modules' receivers answer, declared with these values in the manifest.
 */
public interface AppBroadcastActions {
    /** Starts the push SDKs once the user is in. */
    String INIT_PUSH_ACTION = "com.youzan.meiye.action.INIT_PUSH";
    /** A module-wide event the modules refresh on. */
    String ACTION_MODULE_EVENT = "com.youzan.meiye.action.MODULE_EVENT";
    /** Asks for a fresh account token. */
    String ACTION_REFRESH_TOKEN = "com.youzan.meiye.action.REFRESH_TOKEN";
}
