/*
 * Derives the app's identity strings from AppHolder's build flags and the analytics device id,
 * computing each on every call instead of caching it. The singleton is created lazily by the
 * holder idiom, which class loading makes thread-safe without a lock.
 */
package com.youzan.meiye.base.app;

import android.content.Context;

import com.youzan.meiye.base.AppHolder;
import com.youzan.mobile.sdk.analytics.AnalyticsFacade;

public class AppInfo {
    public static AppInfo getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AppInfo() {
    }

    /** The app's name for the web views' user agent. */
    public String getAppName() {
        // The HD variant reports "meiyehd"; every other build reports "meiye".
        return AppHolder.getInstance().isHd() ? "meiyehd" : "meiye";
    }

    public String getDeviceType() {
        // Order sets priority: a POS check wins over HD, HD over call, and anything else yields
        // "10".
        return AppHolder.getInstance().isPos() ? "1" : AppHolder.getInstance().isHd() ? "11" :
                AppHolder.getInstance().isCall() ? "16" : "10";
    }

    public String getPlatformName() {
        // AppHolder's context must be set, since the device id is read through it.
        Context context = AppHolder.getInstance().getContext();
        // The device id is appended with no separator after "Android".
        return "Android" + AnalyticsFacade.getInstance().getDeviceId(context);
    }

    private static class InstanceHolder {
        public static final AppInfo INSTANCE = new AppInfo();
    }
}
