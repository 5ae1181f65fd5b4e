/*
 * Holds no state: each getter asks again on every call, the device id from the analytics SDK
 * through AppHolder's context and the other two from AppInfo, so the two classes cannot disagree.
 * AppHolder must hold a context before any getter runs.
 */
package com.youzan.meiye.base.app;

import com.youzan.meiye.base.AppHolder;
import com.youzan.mobile.sdk.analytics.AnalyticsFacade;

/**
 * What the device tells the back end about itself: its id, its platform text and its device type
 * (those two as {@link AppInfo} builds them).
 */
public final class AppDelegate {

    private static final AppDelegate INSTANCE = new AppDelegate();

    private AppDelegate() {
    }

    public static AppDelegate getInstance() {
        return INSTANCE;
    }

    /** The analytics device id, the same id the platform text carries. */
    public String getDeviceId() {
        return AnalyticsFacade.getInstance().getDeviceId(AppHolder.getInstance().getContext());
    }

    public String getPlatformName() {
        return AppInfo.getInstance().getPlatformName();
    }

    public String getDeviceType() {
        return AppInfo.getInstance().getDeviceType();
    }
}
