package com.youzan.meiye.core.constants;

/**
 * Actions posted on the app's event bus when shared state changes, and the listener of the count
 * of orders in service.
 */
public interface CommonActions {

    /** The list of orders in service should be loaded again. */
    String ACTION_REFRESH_ONGOING_LIST = String.format("%s.%s", "com.youzan.meiye", "ACTION_REFRESH_ONGOING_LIST");

    /** A reservation changed its status. */
    String ACTION_STATUS_CHANGED = String.format("%s.%s", "com.youzan.meiye", "ACTION_STATUS_CHANGED");

    /** A reservation list changed. */
    String ACTION_LIST_CHANGED = String.format("%s.%s", "com.youzan.meiye", "ACTION_LIST_CHANGED");

    /** Another shop (store) was chosen. */
    String ACTION_SHOP_CHANGED = String.format("%s.%s", "com.youzan.meiye", "ACTION_SHOP_CHANGED");

    /** Another account signed in. */
    String ACTION_LOGIN_CHANGED = String.format("%s.%s", "com.youzan.meiye", "ACTION_LOGIN_CHANGED");

    /**
     * Told the number of orders in service when it changes. The actions above come from
     * String.format, so none can be a case label or annotation value.
     */
    interface OngoingCountListener {
        void onOngoingCountChanged(int count);
    }
}
