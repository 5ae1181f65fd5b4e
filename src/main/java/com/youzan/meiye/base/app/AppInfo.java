package com.youzan.meiye.base.app;

/**
 * The app's name for the web views' user agent; the rule lives in {@link AppInfo2}.
 */
public final class AppInfo {

    private static final AppInfo INSTANCE = new AppInfo();

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getAppName() {
        // Delegated, so the user agent name changes only in AppInfo2.
        return AppInfo2.getInstance().getAppName();
    }
}
