package com.youzan.meiye.base.app;

/**
 * The token refresh action under the name the account module imports.
 */
public interface AppAction {
    /**
     * Refers to the one constant, so both names always carry the same action string.
     */
    String ACTION_REFRESH_TOKEN = AppBroadcastActions.ACTION_REFRESH_TOKEN;
}
