package com.youzan.meiye.base.app;

/**
 * The module event action under the name the goods module imports.
 */
public interface AppActions {
    /**
     * Refers to the one constant, so both names always carry the same action string.
     */
    String ACTION_MODULE_EVENT = AppBroadcastActions.ACTION_MODULE_EVENT;
}
